/*
 * Checks that a DSL wrapped around an existing builder writes into that builder, so after two
 * setValue calls both the DSL's build and the builder hold the second value.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.ByteString;
import org.junit.Test;
import unnamed.ByteStringStoreOuterClass.ByteStringStore;

public class ByteStringStoreDslTest {
    @Test
    public void setValueWritesThroughToTheBuilderAndTheLastValueWins() {
        ByteStringStore.Builder builder = ByteStringStore.newBuilder();
        ByteStringStoreDsl dsl = ByteStringStoreDsl.Companion.fromBuilder(builder);
        dsl.setValue(ByteString.copyFromUtf8("first"));
        dsl.setValue(ByteString.copyFromUtf8("second"));

        assertEquals("second", dsl.build().getValue().toStringUtf8());
        assertEquals("second", builder.getValue().toStringUtf8());
    }
}
