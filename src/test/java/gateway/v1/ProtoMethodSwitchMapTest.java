/*
 * Checks that all seven ProtoMethodSwitchMap classes hold one table, indexed by protobuf
 * MethodToInvoke ordinal, that numbers seven of its constants 1 to 7.
 */
package gateway.v1;

import static org.junit.Assert.assertArrayEquals;

import com.google.protobuf.GeneratedMessageLite.MethodToInvoke;
import org.junit.Test;

public class ProtoMethodSwitchMapTest {
    @Test
    public void everyTableGivesOneToSevenInDeclarationOrderAndZeroElsewhere() {
        MethodToInvoke[] order = {MethodToInvoke.NEW_MUTABLE_INSTANCE, MethodToInvoke.NEW_BUILDER,
                MethodToInvoke.BUILD_MESSAGE_INFO, MethodToInvoke.GET_DEFAULT_INSTANCE, MethodToInvoke.GET_PARSER,
                MethodToInvoke.GET_MEMOIZED_IS_INITIALIZED, MethodToInvoke.SET_MEMOIZED_IS_INITIALIZED};
        // Indexed by ordinal as a switch map is: NEW_MUTABLE_INSTANCE's slot holds 1,
        // SET_MEMOIZED_IS_INITIALIZED's 7, and the slot of any constant not listed stays 0.
        int[] expected = new int[MethodToInvoke.values().length];
        for (int i = 0; i < order.length; i++) {
            expected[order[i].ordinal()] = i + 1;
        }
        int[][] tables = {ProtoMethodSwitchMap.methodToInvokeMap, ProtoMethodSwitchMapTwo.methodToInvokeMap,
                ProtoMethodSwitchMapThree.methodToInvokeMap, ProtoMethodSwitchMapFour.methodToInvokeMap,
                ProtoMethodSwitchMapFive.methodToInvokeMap, ProtoMethodSwitchMapSix.methodToInvokeMap,
                ProtoMethodSwitchMapSeven.methodToInvokeMap};
        for (int[] table : tables) {
            assertArrayEquals(expected, table);
        }
    }
}
