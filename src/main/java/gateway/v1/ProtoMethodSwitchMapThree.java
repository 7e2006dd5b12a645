/*
 * Fills, once when the class initializes, a table that gives each protobuf-lite MethodToInvoke
 * constant a fixed code from 1 to 7, indexed by that constant's ordinal in the enum as loaded at
 * run time.
 */
package gateway.v1;

import com.google.protobuf.GeneratedMessageLite;

// Maps MethodToInvoke ordinals to switch case indices.
class ProtoMethodSwitchMapThree {
    /**
     * Sized from values() at run time, so every ordinal is in range; slots for constants not
     * assigned below keep the default 0.
     */
    static final int[] methodToInvokeMap = new int[GeneratedMessageLite.MethodToInvoke.values().length];

    static {
        try {
            // Each store has its own try, so a constant absent from the loaded enum throws
            // NoSuchFieldError for that entry alone, leaving its slot 0 while later stores still
            // run.
            methodToInvokeMap[GeneratedMessageLite.MethodToInvoke.NEW_MUTABLE_INSTANCE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            methodToInvokeMap[GeneratedMessageLite.MethodToInvoke.NEW_BUILDER.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            methodToInvokeMap[GeneratedMessageLite.MethodToInvoke.BUILD_MESSAGE_INFO.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            methodToInvokeMap[GeneratedMessageLite.MethodToInvoke.GET_DEFAULT_INSTANCE.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            methodToInvokeMap[GeneratedMessageLite.MethodToInvoke.GET_PARSER.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            methodToInvokeMap[GeneratedMessageLite.MethodToInvoke.GET_MEMOIZED_IS_INITIALIZED.ordinal()] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            methodToInvokeMap[GeneratedMessageLite.MethodToInvoke.SET_MEMOIZED_IS_INITIALIZED.ordinal()] = 7;
        } catch (NoSuchFieldError e7) {
        }
    }
}
