package com.zalmeza.android.fpjs_pro_internal;

import java.util.List;

/**
 * Turns a list of location permissions into an int flag while advancing two static counters shared
 * by both methods. A list without LocationPermission.Default always yields 1 from containsDefault;
 * with it, the answer follows the counters' parity.
 */
public final class ListFlagChecker {

    // Rolling counters advanced on every call
    private static int callCounter = 1;

    private static int stepCounter;

    public static final int checkFlag(List list) {
        int zero = 2 % 2;
        int next = callCounter + 37;
        stepCounter = next % 128;
        int parity = next % 2;
        int flag = containsDefault(list);
        int after = stepCounter + 67;
        callCounter = after % 128;
        if (after % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return flag;
    }

    /**
     * Trace of a first call with Default present: stepCounter is 38, so after is 145, odd, and the
     * result is 0. A null list throws from contains.
     */
    private static final int containsDefault(List<? extends LocationPermission> list) {
        int zero = 2 % 2;
        int next = stepCounter + 111;
        callCounter = next % 128;
        int parity = next % 2;
        if (list.contains(LocationPermission.Default.INSTANCE)) {
            int after = stepCounter + 107;
            callCounter = after % 128;
            if (after % 2 == 0) {
                return 1;
            }
            return 0;
        }
        int after = callCounter + 77;
        stepCounter = after % 128;
        int afterParity = after % 2;
        return 1;
    }
}
