/*
 * Holds a list of names, a boolean flag, a label and a long timestamp, all set once by the
 * constructor. getNames and getTimestamp read their fields directly. getLabel and isFlag instead
 * pack this object into an array, draw ticks from ResultUtils.nextTick() and go through dispatch.
 * Dispatch computes a selector and calls readFlag when it equals 1 and readLabel otherwise. The
 * static callIndex and stateIndex are shared by all instances and are overwritten with sums modulo
 * 128 on each getter call.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.List;

public final class FingerprintSignals {
    private final List<String> names;
    /**
     * Shared across instances, so concurrent getters on different objects write the same counters.
     */
    private static int callIndex;
    private final String label;
    private final boolean flag;
    private final long timestamp;
    private static int stateIndex = 1;

    // Routes to the accessor selected by the key arguments.
    public static Object dispatch(Object[] requestParams, int lastId, int cb, int si, int encodedId, int callerIdInfo, int i) {
        int notOr = ~(callerIdInfo | cb);
        int orNots = ~lastId | ~cb;
        int mixed = ~orNots | callerIdInfo;
        int combined = ~(cb | lastId) | ~(~callerIdInfo | lastId) | ~(orNots | callerIdInfo);
        // sum, its square and the bitwise mixes notOr, mixed and combined feed the wrapping int
        // polynomial that produces the selector.
        int sum = lastId + callerIdInfo + i + -101282902 * si + -829309908 * encodedId;
        int square = sum * sum;
        int inner = lastId * 1745018779 + 1790267665 + callerIdInfo * 1745018779 + notOr * -58 + mixed * -116 + combined * 58 + i * 1745018721
                + si * -1587019414 + encodedId * -1871011668 + square * 1017511936;
        int selector = lastId * 42798203 - 224002048 + 42798203 * callerIdInfo + -1233194106 * notOr + 1828579084 * mixed + 1233194106 * combined
                + -1190395904 * i + 1710751744 * si + -1643118592 * encodedId + -1134166016 * square + inner * inner * -1139146752;
        // Only a selector of exactly 1 reaches readFlag; every other value reads the label, so the
        // key pair isFlag passes must produce 1.
        return (selector != 1 ? readLabel(requestParams) : readFlag(requestParams));
    }

    /**
     * Stores the arguments as given, without copying; names keeps the caller's list reference.
     */
    public FingerprintSignals(List<String> list, boolean flag, String label, long timestamp) {
        this.names = list;
        this.flag = flag;
        this.label = label;
        this.timestamp = timestamp;
    }

    public final List<String> getNames() {
        int i = (2 % 2);
        int i2 = callIndex;
        // (a ^ b) + ((a & b) << 1) equals a + b, so stateIndex becomes (callIndex + 75) % 128;
        // e.g. callIndex 0 gives 75.
        int i3 = ((i2 ^ 75) + ((i2 & 75) << 1));
        stateIndex = (i3 % 128);
        if (i3 % 2 == 0) {
            throw null;
        }
        List<String> list = this.names;
        i2 += 5;
        stateIndex = (i2 % 128);
        if (i2 % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return list;
    }

    private static Object readFlag(Object[] requestParams) {
        FingerprintSignals fingerprintSignals = (FingerprintSignals) requestParams[0];
        int i = (2 % 2);
        int i1 = stateIndex;
        int i2 = (((i1 | 111) << 1) - (i1 ^ 111));
        callIndex = (i2 % 128);
        int i3 = (i2 % 2);
        boolean z = fingerprintSignals.flag;
        // Uses the stateIndex read on entry (i1), not the value just written to callIndex, so
        // callIndex ends as (stateIndex + 101) % 128.
        int i4 = (((i1 | 101) << 1) - (i1 ^ 101));
        callIndex = (i4 % 128);
        if (i4 % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return z;
    }

    private static Object readLabel(Object[] requestParams) {
        FingerprintSignals fingerprintSignals = (FingerprintSignals) requestParams[0];
        int i = (2 % 2);
        int i1 = callIndex;
        int i2 = (i1 + 89);
        stateIndex = (i2 % 128);
        int i3 = (i2 % 2);
        String str = fingerprintSignals.label;
        if (i3 == 0) {
            int i4 = (94 / 0);
        }
        // Adds to the saved callIndex rather than the new stateIndex, so stateIndex ends as
        // (callIndex + 69) % 128.
        i1 += 69;
        stateIndex = (i1 % 128);
        if (i1 % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return str;
    }

    public final long getTimestamp() {
        int i = (2 % 2);
        int i2 = callIndex;
        int i3 = ((63 & i2) + (i2 | 63));
        int i4 = (i3 % 128);
        stateIndex = i4;
        int i5 = (i3 % 2);
        long j = this.timestamp;
        int i6 = ((i4 ^ 11) + ((i4 & 11) << 1));
        callIndex = (i6 % 128);
        if (i6 % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return j;
    }

    public final String getLabel() {
        Object[] objArr = {this};
        int first = ResultUtils.nextTick();
        int second = ResultUtils.nextTick();
        // The ticks go to parameters whose names do not match their order: first to cb, the third
        // and fourth ticks to si and encodedId, and second to i.
        return (String) dispatch(objArr, 1463527390, first, ResultUtils.nextTick(), ResultUtils.nextTick(), -1463527390, second);
    }

    public final boolean isFlag() {
        Object[] objArr = {this};
        int first = ResultUtils.nextTick();
        int second = ResultUtils.nextTick();
        // Uses the same argument layout as getLabel with a different constant pair; the Object
        // result is cast to Boolean and auto-unboxed.
        return (Boolean) dispatch(objArr, -1708373549, first, ResultUtils.nextTick(), ResultUtils.nextTick(), 1708373550, second);
    }
}
