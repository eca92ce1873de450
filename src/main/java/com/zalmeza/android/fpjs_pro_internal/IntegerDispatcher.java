/*
 * Holds two integer counts, fdSelinuxCount and fdPeercredUid0Count, and reads them through a
 * static dispatch step. Each getter wraps this in a one-element array, draws four values from
 * ResultUtils.nextTick and passes them with two fixed constants to dispatch. The integer
 * arithmetic in dispatch is compared with 1 to choose one of two private readers. The static
 * counterA and counterB are shared by every instance and method, and each call rewrites them
 * modulo 128, so they stay in 0..127.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class IntegerDispatcher {

    /**
     * Shared across all instances. Each method reads one counter and writes the other, so the
     * values depend on the sequence of earlier calls.
     */
    private static int counterA;
    private static int counterB = 1;

    private final int fdSelinuxCount;


    private final int fdPeercredUid0Count;

    // Evaluates an opaque predicate over the arguments to pick which field is read.
    public static Object dispatch(int select, int ordinal1, int ordinal2, int offset, int noise1, int noise2, Object[] outerArgs) {
        int notOffset = ~offset;
        int notNoise1 = ~noise1;
        int maskA = ~(notOffset | ordinal1);
        int maskB = ~(notOffset | notNoise1) | maskA | ~(notNoise1 | ordinal1);
        int maskC = maskA | noise1;
        int notOrdinal1 = ~ordinal1;
        int maskD = ~(noise1 | (notOrdinal1 | offset)) | ~(notOffset | notOrdinal1 | notNoise1)
                | ~(notNoise1 | offset | ordinal1);
        // All of this is 32-bit int arithmetic that wraps on overflow. sum is squared and fed into
        // both poly and the comparison below.
        int sum = offset + ordinal1 + select + -1329026341 * noise2 + -1277752516 * ordinal2;
        int sumSquared = sum * sum;
        int poly = offset * 595972471 + 129777640 + ordinal1 * 595971967 + maskB * -504 + maskC * 252
                + maskD * 252 + select * 595972219 + noise2 * -1341978823 + ordinal2 * 731850196
                + sumSquared * 1869086720;
        // A result other than 1 goes to readFdPeercredUid0Count, and exactly 1 goes to
        // readFdSelinuxCount. The getters differ in the constants they pass. For
        // getFdSelinuxCount, ordinal1 plus offset is 1366648203 - 1366648202 = 1. For
        // getFdPeercredUid0Count it is 1457716187 - 1457716187 = 0.
        if (1212708917 * offset - 1912602624 + -659060787 * ordinal1 + -1871769704 * maskB + maskC * 935884852
                + 935884852 * maskD + 276824064 * select + 494927872 * noise2 + 1577058304 * ordinal2
                + -1783103488 * sumSquared + poly * poly * -846725120 != 1) {
            return readFdPeercredUid0Count(outerArgs);
        }
        return readFdSelinuxCount(outerArgs);
    }

    public IntegerDispatcher(int fdSelinuxCount, int fdPeercredUid0Count) {
        this.fdSelinuxCount = fdSelinuxCount;
        this.fdPeercredUid0Count = fdPeercredUid0Count;
    }

    private static Object readFdSelinuxCount(Object[] args) {
        // args[0] must be an IntegerDispatcher, or the cast throws ClassCastException.
        IntegerDispatcher outer = (IntegerDispatcher) args[0];
        int unused = 2 % 2;
        // counterA plus 105, reduced modulo 128, becomes counterB. With counterA at 0 this gives
        // 105.
        int counter = counterA + 105;
        int reduced = counter % 128;
        counterB = reduced;
        int parity = counter % 2;
        int count = outer.fdSelinuxCount;
        // (r & 0x53) + (r | 0x53) equals r + 83, because AND plus OR of two ints is their sum. For
        // r = 105 it is 188, so counterA becomes 60.
        int next = (reduced & 0x53) + (reduced | 0x53);
        counterA = next % 128;
        if (next % 2 != 0) {
            int crash = 51 / 0;
            return count;
        }
        // The int is autoboxed to Integer, which is the type the getters cast the result back to.
        return count;
    }

    private static Object readFdPeercredUid0Count(Object[] args) {
        IntegerDispatcher outer = (IntegerDispatcher) args[0];
        int unused = 2 % 2;
        // counterB is written twice here, first from counterA + 7 and then from counterA + 57. The
        // second value is what later calls see.
        int current = IntegerDispatcher.counterA;
        int counter = current + 7;
        counterB = counter % 128;
        int parity = counter % 2;
        int count = outer.fdPeercredUid0Count;
        if (parity == 0) {
            throw null;
        }
        current += 57;
        counterB = current % 128;
        int afterParity = current % 2;
        return count;
    }

    @Override
    public final boolean equals(Object other) {
        int unused = 2 % 2;
        int current = IntegerDispatcher.counterB;
        // (c & 0x4d) + (c | 0x4d) equals c + 77. For counterB 1 that is 78, which is stored as
        // counterA.
        int entry = (current & 0x4d) + (current | 0x4d);
        int reduced = entry % 128;
        counterA = reduced;
        // The labelled block handles the same-reference case. Falling through returns true, while
        // break leaves for the type and field checks below.
        identity: {
            if (entry % 2 != 0) {
                int crash = 88 / 0;
                if (this != other) {
                    break identity;
                }
            } else if (this != other) {
                break identity;
            }
            reduced += 59;
            IntegerDispatcher.counterB = reduced % 128;
            if (reduced % 2 == 0) {
                int crash = 9 / 0;
            }
            return true;
        }
        // A null other is not an instance, so it also takes this false path.
        if (!(other instanceof IntegerDispatcher)) {
            current += 19;
            counterA = current % 128;
            int parity = current % 2;
            return false;
        }
        IntegerDispatcher other2 = (IntegerDispatcher) other;
        // Counts are compared in declaration order, fdSelinuxCount first.
        if (fdSelinuxCount != other2.fdSelinuxCount) {
            reduced += 35;
            IntegerDispatcher.counterB = reduced % 128;
            int parity = reduced % 2;
            return false;
        }
        if (fdPeercredUid0Count != other2.fdPeercredUid0Count) {
            // ((c | 0x55) << 1) - (c ^ 0x55) equals c + 85, since twice the OR minus the XOR is
            // the sum. For c = 1 it gives 86.
            int next = ((current | 0x55) << 1) - (current ^ 0x55);
            counterA = next % 128;
            return next % 2 != 0;
        }
        current += 113;
        counterA = current % 128;
        if (current % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int unused = 2 % 2;
        int current = IntegerDispatcher.counterB;
        // (c ^ 0x65) + ((c & 0x65) << 1) equals c + 101, which is addition written as XOR plus the
        // carried AND. For c = 1 it gives 102.
        int counter = (current ^ 0x65) + ((current & 0x65) << 1);
        counterA = counter % 128;
        int parity = counter % 2;
        // Integer.hashCode returns its argument, so the hash is 31 * fdSelinuxCount +
        // fdPeercredUid0Count. Counts 2 and 3 give 65.
        int hash = Integer.hashCode(fdSelinuxCount) * 31 + Integer.hashCode(fdPeercredUid0Count);
        // This reads counterB afresh rather than reusing counter, so the earlier sum only affects
        // counterA.
        int after = IntegerDispatcher.counterB + 81;
        counterA = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
        return hash;
    }

    @Override
    public final String toString() {
        int unused = 2 % 2;
        int counter = counterB + 109;
        counterA = counter % 128;
        if (counter % 2 != 0) {
            String text = "RootFdDetectionCounts(fdSelinuxCount=" + fdSelinuxCount + ", fdPeercredUid0Count="
                    + fdPeercredUid0Count + ")";
            int crash = 70 / 0;
            return text;
        }
        return "RootFdDetectionCounts(fdSelinuxCount=" + fdSelinuxCount + ", fdPeercredUid0Count="
                + fdPeercredUid0Count + ")";
    }

    public final int getFdSelinuxCount() {
        Object[] args = {this};
        // The call order fixes the roles: the first tick is noise1, the second is select, the
        // third is noise2 and the fourth is ordinal2.
        int first = ResultUtils.nextTick();
        int second = ResultUtils.nextTick();
        int third = ResultUtils.nextTick();
        return ((Integer) dispatch(second, 1366648203, ResultUtils.nextTick(), -1366648202, first, third, args))
                .intValue();
    }

    public final int getFdPeercredUid0Count() {
        Object[] args = {this};
        int first = ResultUtils.nextTick();
        int second = ResultUtils.nextTick();
        int third = ResultUtils.nextTick();
        // The tick order is the same as in getFdSelinuxCount; only the ordinal1 and offset
        // constants differ.
        return ((Integer) dispatch(second, 1457716187, ResultUtils.nextTick(), -1457716187, first, third, args))
                .intValue();
    }

}
