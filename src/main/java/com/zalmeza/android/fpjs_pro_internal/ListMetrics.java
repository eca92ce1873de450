/*
 * Computes two figures over a list of DeviceInfo entries: how many have a non-null usedMemory, and
 * diskTotal minus diskFree for the entry with the largest diskTotal. Each public entry point wraps
 * the list in a one-element array, draws four values from ResultUtils.nextTick and calls
 * readBuffer with a fixed selector pair. readBuffer mixes its arguments into one integer
 * expression and sends control either to jumpTable, which counts, or to calculateDiff. The static
 * fields originLine and originalByte are shared by every method, rewritten modulo 128 on nearly
 * each step, and their parity picks branches.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ListMetrics {
    // State counters consulted only by the branch guards below.
    private static int originLine = 1;
    private static int originalByte;

    /**
     * args[0] must be the List; the count comes back boxed as an Integer.
     */
    private static Object jumpTable(Object[] args) {
        List list = (List) args[0];
        int step = originalByte + 35;
        originLine = step % 128;
        int count = countOccurrencesImpl(list);
        int current = originLine;
        // (a & b) + (a | b) equals a + b, so next is originLine + 53; for example, originalByte 0
        // gives originLine 35, then next 88, which is even, so the count is returned directly.
        int next = (current & 0x35) + (current | 0x35);
        originalByte = next % 128;
        if (next % 2 != 0) {
            int crash = 3 / 0;
            return count;
        }
        return count;
    }

    public static Object readBuffer(int b, int selector, int decodePartial, Object[] args, int extraNoise, int selectorComplement, int lastNoise) {
        // The complements and the three masks below feed only the branch condition, not the values
        // that are returned.
        int notSelector = ~selector;
        int notComplement = ~selectorComplement;
        int notExtra = ~extraNoise;
        int neitherExtraNorComplement = ~(extraNoise | selectorComplement);
        int firstMask = ~(notSelector | notComplement | notExtra) | ~(selector | selectorComplement) | neitherExtraNorComplement;
        int secondMask = ~(notSelector | selectorComplement);
        int thirdMask = neitherExtraNorComplement | (notSelector | ~(notComplement | notExtra));
        // Integer multiplication here wraps on overflow, which the condition below relies on being
        // deterministic for a given argument set.
        int mix = selector + selectorComplement + decodePartial + 1349231875 * b + 1735201104 * lastNoise;
        int mixSquared = mix * mix;
        int poly = selector * 236314795 - 374860141 + selectorComplement * 236313123 + firstMask * -836 + secondMask * -836
                + thirdMask * 836 + decodePartial * 236313959 + b * -66979019 + lastNoise * -1872492752 + mixSquared * -417333248;
        // Opaque predicate over the selector pair chooses between counting and the difference.
        if (-413510627 * selector + 1558183936 + 237349861 * selectorComplement + firstMask * 325430244 + 325430244 * secondMask
                + -325430244 * thirdMask + -88080384 * decodePartial + -1337982976 * b + 469762048 * lastNoise
                + 1272971264 * mixSquared + poly * poly * 639631360 != 1) {
            // This returns the boxed Integer count of entries with a non-null usedMemory.
            return jumpTable(args);
        }
        // The difference path reads the same args[0] list that the counting path uses.
        List list = (List) args[0];
        int current = originalByte;
        // ((a | b) << 1) - (a ^ b) equals a + b, so this step is originalByte + 95.
        int step = ((current | 0x5f) << 1) - (current ^ 0x5f);
        originLine = step % 128;
        long calculatedDiff = calculateDiff(list);
        int after = originLine + 47;
        originalByte = after % 128;
        // The long is autoboxed, so this path returns a Long, while the counting path returns an
        // Integer.
        return calculatedDiff;
    }

    /**
     * Picks the entry with the largest diskTotal, treating null as 0. On a tie the earliest entry is
     * kept because only a strictly larger quota replaces it. The result is that entry's diskTotal
     * minus its diskFree. Example: quotas 5, null, 9, where the third entry has
     * diskFree 4, give 9 - 4 = 5.
     */
    private static final long calculateDiff(List<DeviceInfo> list) {
        int step = originLine + 115;
        originalByte = step % 128;
        Iterator<DeviceInfo> iterator = list.iterator();
        boolean hasFirst = iterator.hasNext();
        // The parity of step is checked only after the iterator has been created and queried, so
        // an empty list still reaches this test.
        if (step % 2 != 0) {
            int crash = 62 / 0;
        }
        DeviceInfo best = null;
        // With an empty list best stays null, and the method falls through to return 0.
        if (!hasFirst) {
            int emptyStep = originLine + 49;
            originalByte = emptyStep % 128;
            if (emptyStep % 2 != 0) {
                throw null;
            }
        } else {
            best = iterator.next();
            // A single-element list skips the loop, so its only entry is chosen whatever its
            // diskTotal.
            if (iterator.hasNext()) {
                Long firstQuota = best.diskTotal;
                long bestQuota;
                if (firstQuota != null) {
                    bestQuota = firstQuota.longValue();
                } else {
                    int nullStep = originalByte + 77;
                    originLine = nullStep % 128;
                    bestQuota = 0L;
                }
                do {
                    DeviceInfo candidate = iterator.next();
                    Long quota = candidate.diskTotal;
                    // A null diskTotal counts as 0, so entries with no quota lose to any positive
                    // one.
                    long candidateQuota = quota != null ? quota.longValue() : 0L;
                    // The strict comparison keeps the first of several equal maxima.
                    if (bestQuota < candidateQuota) {
                        int current = originLine;
                        int swapStep = ((current | 0x7d) << 1) - (current ^ 0x7d);
                        originalByte = swapStep % 128;
                        best = candidate;
                        bestQuota = candidateQuota;
                    }
                } while (iterator.hasNext());
            }
        }
        // The result stays null, and the method returns 0, when the list is empty or the chosen
        // entry has a null diskTotal or a null diskFree.
        Long calDiffCore = null;
        if (best != null) {
            int foundStep = originLine + 69;
            originalByte = foundStep % 128;
            Long quota = best.diskTotal;
            if (quota != null) {
                long quotaValue = quota.longValue();
                Long sharedLastEtag = best.diskFree;
                if (sharedLastEtag != null) {
                    ResultUtils.nextTick();
                    ResultUtils.nextTick();
                    // The difference can be negative when diskFree exceeds diskTotal, and long
                    // subtraction wraps silently on overflow.
                    calDiffCore = quotaValue - sharedLastEtag.longValue();
                }
            } else {
                int missingStep = originLine + 5;
                originalByte = missingStep % 128;
            }
            if (calDiffCore != null) {
                int diffStep = originLine + 79;
                originalByte = diffStep % 128;
                long result;
                if (diffStep % 2 != 0) {
                    result = calDiffCore.longValue();
                    int crash = 84 / 0;
                } else {
                    result = calDiffCore.longValue();
                }
                int current = originalByte;
                int doneStep = (current & 0x77) + (current | 0x77);
                originLine = doneStep % 128;
                return result;
            }
        }
        return 0L;
    }

    /**
     * An empty list returns 0 at once. Only entries with a non-null usedMemory raise the count. A null
     * element throws NullPointerException when its usedMemory is read.
     */
    private static final int countOccurrencesImpl(List<DeviceInfo> list) {
        int current = originLine;
        // The identity ((a | b) << 1) - (a ^ b) = a + b makes entryStep originLine + 105.
        int entryStep = ((current | 0x69) << 1) - (current ^ 0x69);
        int entryIndex = entryStep % 128;
        originalByte = entryIndex;
        int count = 0;
        int checkStep = (entryIndex & 0x2d) + (entryIndex | 0x2d);
        originLine = checkStep % 128;
        if (list.isEmpty()) {
            return 0;
        }
        Iterator<DeviceInfo> iterator = list.iterator();
        int loopStep = originLine + 1;
        originalByte = loopStep % 128;
        while (iterator.hasNext()) {
            if (iterator.next().usedMemory != null) {
                int marker = originLine;
                int hitStep = (marker & 0x75) + (marker | 0x75);
                int hitIndex = originalByte = hitStep % 128;
                int parityStep = hitIndex + 79;
                originLine = parityStep % 128;
                if (parityStep % 2 == 0) {
                    int raised = (count ^ 0x68) + ((count & 0x68) << 1);
                    count = (raised ^ 0xfffffff8) + ((raised & ~7) << 1);
                    // A count that turns negative means int overflow, which falls through to
                    // throwCountOverflow below.
                    if (count >= 0) {
                        continue;
                    }
                } else {
                    // (count & 0x7b) + (count | 0x7b) is count + 123, so subtracting 122 adds 1 to
                    // the count.
                    count = (count & 0x7b) + (count | 0x7b) - 122;
                    if (count >= 0) {
                        continue;
                    }
                }
                // This Kotlin standard-library call signals that the count has overflowed instead
                // of returning a wrapped value.
                CollectionsKt.throwCountOverflow();
                int overflowMarker = originLine;
                int overflowStep = (overflowMarker ^ 0xf) + ((overflowMarker & 0xf) << 1);
                originalByte = overflowStep % 128;
                continue;
            }
            int missStep = originLine + 5;
            originalByte = missStep % 128;
        }
        return count;
    }

    /**
     * The list is accepted untyped and cast to List<DeviceInfo> inside; Java evaluates arguments
     * left to right, so the third nextTick result becomes b and the fourth becomes lastNoise.
     */
    public static final int countOccurrences(List deviceInfoChain) {
        Object[] args = {deviceInfoChain};
        int firstNoise = ResultUtils.nextTick();
        int secondNoise = ResultUtils.nextTick();
        // The cast to Integer requires readBuffer to take the counting path; a Long result would
        // raise ClassCastException here.
        return ((Integer) readBuffer(ResultUtils.nextTick(), 1932586774, secondNoise, args, firstNoise, -1932586774, ResultUtils.nextTick())).intValue();
    }

    public static final long calDiff(List deviceInfoChain) {
        Object[] args = {deviceInfoChain};
        int firstNoise = ResultUtils.nextTick();
        int secondNoise = ResultUtils.nextTick();
        // The cast to Long requires the difference path; an Integer from the counting path would
        // raise ClassCastException.
        return ((Long) readBuffer(ResultUtils.nextTick(), -1997273870, secondNoise, args, firstNoise, 1997273871, ResultUtils.nextTick())).longValue();
    }
}
