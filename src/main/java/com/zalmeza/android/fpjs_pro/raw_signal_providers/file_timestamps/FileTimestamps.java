/*
 * Holds one file's creation, modification and change times as an immutable value and gives access
 * to them, equality and a hash. getChangeTime, getModificationTime and hashCode all wrap the
 * instance in a one-element array and pass it to dispatch with a key and offset pair, and dispatch
 * computes a selector that picks one of three private static accessors. Every method also advances
 * two static counters modulo 128, which all instances share. equals compares the three fields
 * directly.
 */
package com.zalmeza.android.fpjs_pro.raw_signal_providers.file_timestamps;

import com.zalmeza.android.fpjs_pro_internal.ResultUtils;

public final class FileTimestamps {

    // Counters updated on every call; they only feed the parity checks below.
    private static int branchCounter;
    /**
     * Methods usually read one counter and write the other, so successive calls chain through
     * both; branchCounter starts at 0 and branchSeed at 1.
     */
    private static int branchSeed = 1;

    /**
     * All three times are set once by the constructor; equals and hashFields both depend on every
     * one of them.
     */
    private final long creationTime;
    private final long modificationTime;
    private final long changeTime;

    // Picks the accessor to run from the mixed keys: 1 reads the change time, 2 hashes, anything else reads the modification time.
    public static Object dispatch(int seed1, int seed2, int key, int seed3, int keyOffset, Object[] args, int seed4) {
        // The three mix values are bitwise blends of key, keyOffset and seed1; the weighted sums
        // below wrap silently on int overflow, so the selector is an exact 32-bit result.
        int notOffset = ~keyOffset;
        int notKey = ~key;
        int notSeed1 = ~seed1;
        int mix1 = ~(notKey | notSeed1) | notOffset;
        int mix2 = ~(notKey | keyOffset | seed1);
        int mix3 = ~(seed1 | keyOffset) | (~(notOffset | notSeed1) | notKey);
        int sum = key + keyOffset + seed4 + 62936680 * seed2 + -2032430997 * seed3;
        int sumSquared = sum * sum;
        int partial = key * 1175661207 - 43826732 + keyOffset * 1175659659 + mix1 * -774 + mix2 * -774 + mix3 * 774
                + seed4 * 1175660433 + seed2 * 1188219112 + seed3 * -816965221 + sumSquared * 1798373376;
        int selector = -476632153 * key + 797966336 + 1756943451 * keyOffset + mix1 * -1030695846 + -1030695846 * mix2
                + 1030695846 * mix3 + -1507328000 * seed4 + -264241152 * seed2 + -222822400 * seed3
                + 2040594432 * sumSquared + partial * partial * 914292736;
        // The accessors return boxed values (Long from the readers, Integer from hashFields), so a
        // caller that casts to the wrong box type gets a ClassCastException.
        if (selector != 1) {
            if (selector != 2) {
                return readModificationTime(args);
            }
            return hashFields(args);
        }
        return readChangeTime(args);
    }

    /**
     * Any long is accepted for each time, including negative values, with no check or conversion.
     */
    public FileTimestamps(long creationTime, long modificationTime, long changeTime) {
        this.creationTime = creationTime;
        this.modificationTime = modificationTime;
        this.changeTime = changeTime;
    }

    /**
     * Unlike the other getters this reads the field directly without going through dispatch.
     */
    public final long getCreationTime() {
        int zero = 2 % 2;
        int counter = branchCounter;
        // ((c | 43) << 1) - (c ^ 43) equals c + 43, so with branchCounter at 0 this gives 43 and
        // branchSeed becomes 43.
        int next = ((counter | 0x2b) << 1) - (counter ^ 0x2b);
        branchSeed = next % 128;
        int parity = next % 2;
        long creationTime = this.creationTime;
        if (parity == 0) {
            int trap = 46 / 0;
        }
        return creationTime;
    }

    private static Object readModificationTime(Object[] args) {
        // args must hold a FileTimestamps at index 0, otherwise the cast throws.
        FileTimestamps timestamps = (FileTimestamps) args[0];
        int zero = 2 % 2;
        int next = branchSeed + 115;
        branchCounter = next % 128;
        if (next % 2 != 0) {
            long modificationTime = timestamps.modificationTime;
            ((Object) null).hashCode();
            throw null;
        }
        return timestamps.modificationTime;
    }

    private static Object readChangeTime(Object[] args) {
        FileTimestamps timestamps = (FileTimestamps) args[0];
        int zero = 2 % 2;
        int counter = branchCounter;
        int next = counter + 95;
        branchSeed = next % 128;
        int parity = next % 2;
        long changeTime = timestamps.changeTime;
        // This second write replaces the value stored in branchSeed two lines above, so only
        // counter + 93 survives.
        int after = counter + 93;
        branchSeed = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
        return changeTime;
    }

    @Override
    public final String toString() {
        int zero = 2 % 2;
        int counter = branchCounter;
        // (c & 43) + (c | 43) equals c + 43, the same step getCreationTime uses.
        int next = (counter & 0x2b) + (counter | 0x2b);
        branchSeed = next % 128;
        int parity = next % 2;
        int after = counter + 31;
        branchSeed = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
        return "";
    }

    /**
     * Builds the hash in the usual times-31 pattern over creation, modification and change time,
     * then blends the result with a value from ResultUtils.nextTick.
     */
    private static Object hashFields(Object[] args) {
        FileTimestamps timestamps = (FileTimestamps) args[0];
        int zero = 2 % 2;
        int counter = branchCounter;
        int next = ((counter | 3) << 1) - (counter ^ 3);
        branchSeed = next % 128;
        int parity = next % 2;
        int creationHash = Long.hashCode(timestamps.creationTime) * 31;
        int modificationHash = Long.hashCode(timestamps.modificationTime);
        // (a ^ b) + ((a & b) << 1) equals a + b, so combined is creationHash * 31 +
        // modificationHash.
        int combined = (creationHash ^ modificationHash) + ((creationHash & modificationHash) << 1);
        int scaled = combined * 31;
        int changeHash = Long.hashCode(timestamps.changeTime);
        int seed = ResultUtils.nextTick();
        int termA = changeHash * 69;
        int termB = -(-(combined * -2077));
        int notChange = ~changeHash;
        int notScaled = ~scaled;
        int notSeed = ~seed;
        int mixA = ~(changeHash & scaled | changeHash ^ scaled) | ~(notChange ^ notScaled | notChange & notScaled | notSeed);
        int mixB = ~(scaled ^ seed | scaled & seed);
        int partA = (termA & termB) + (termB | termA) - ~((mixA & mixB | mixA ^ mixB) * -68) - 1;
        int mixC = notChange ^ notSeed | notChange & notSeed;
        int partB = -(-(~(mixC & scaled | mixC ^ scaled) * -68));
        // ((x | y) << 1) - (x ^ y) equals x + y, so partC is partA + partB; the result line below
        // uses the same sum form for partC + partD.
        int partC = ((partA | partB) << 1) - (partB ^ partA);
        int mixD = ~(~seed | notScaled);
        int partD = (mixD & notChange | notChange ^ mixD) * 68;
        int result = (partC ^ partD) + ((partD & partC) << 1);
        int after = branchSeed + 125;
        branchCounter = after % 128;
        if (after % 2 != 0) {
            int trap = 8 / 0;
            return result;
        }
        return result;
    }

    @Override
    public final boolean equals(Object o) {
        int zero = 2 % 2;
        // Checks run cheapest first: identity, then type, then creation, modification and change
        // time, and the method returns at the first mismatch.
        if (this == o) {
            int next = branchSeed + 67;
            branchCounter = next % 128;
            int parity = next % 2;
            return true;
        }
        if (!(o instanceof FileTimestamps)) {
            int seed = branchSeed;
            int next = seed + 21;
            branchCounter = next % 128;
            int parity = next % 2;
            int after = (seed ^ 0x1f) + ((seed & 0x1f) << 1);
            branchCounter = after % 128;
            int afterParity = after % 2;
            return false;
        }
        FileTimestamps timestamps = (FileTimestamps) o;
        if (creationTime != timestamps.creationTime) {
            int next = branchSeed + 119;
            branchCounter = next % 128;
            int parity = next % 2;
            return false;
        }
        if (modificationTime != timestamps.modificationTime) {
            int seed = branchSeed;
            int next = ((seed | 0x67) << 1) - (seed ^ 0x67);
            branchCounter = next % 128;
            int parity = next % 2;
            return false;
        }
        if (changeTime != timestamps.changeTime) {
            return false;
        }
        int next = branchCounter + 55;
        branchSeed = next % 128;
        if (next % 2 == 0) {
            int trap = 12 / 0;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The key and offset here sum to 2; nextTick is called four times, with seed1 and seed4
        // taken first and then seed2 and seed3 in argument order.
        Object[] args = {this};
        int seed1 = ResultUtils.nextTick();
        int seed4 = ResultUtils.nextTick();
        return ((Integer) dispatch(seed1, ResultUtils.nextTick(), -14715312, ResultUtils.nextTick(), 14715314, args,
                seed4)).intValue();
    }

    public final long getChangeTime() {
        // Same call pattern as hashCode, with a key and offset summing to 1, and the result
        // unboxed from Long.
        Object[] args = {this};
        int seed1 = ResultUtils.nextTick();
        int seed4 = ResultUtils.nextTick();
        return ((Long) dispatch(seed1, ResultUtils.nextTick(), 77915920, ResultUtils.nextTick(), -77915919, args,
                seed4)).longValue();
    }

    public final long getModificationTime() {
        // Key and offset sum to 0 here; the boxed result is unwrapped as a Long.
        Object[] args = {this};
        int seed1 = ResultUtils.nextTick();
        int seed4 = ResultUtils.nextTick();
        return ((Long) dispatch(seed1, ResultUtils.nextTick(), -1066069378, ResultUtils.nextTick(), 1066069378, args,
                seed4)).longValue();
    }
}
