/*
 * Reads values from an Android telephony CellInfo: its timestamp, its connection status and its
 * CellSignalStrength for GSM, LTE, WCDMA and CDMA cells. It can also box an int into an Integer,
 * giving null for Integer.MAX_VALUE. Most public entry points work the same way: they put the
 * argument in an Object array, draw four values from ResultUtils.nextTick() and pass them, with
 * two constant keys, to dispatch. Dispatch computes a selector and calls one of four private
 * readers. getTimestamp instead calls readTimestamp directly. Every method reads and writes the
 * static stateIndex and callIndex, each update storing a sum modulo 128.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;

public final class CellSignalReader {
    /**
     * Shared by all methods of the class; the parity of the sums written here selects between
     * branches in several methods.
     */
    private static int stateIndex;
    private static int callIndex = 1;

    /**
     * Returns cellInfo.getTimestampMillis() through readTimestamp; the sums around the call only
     * update the shared counters, e.g. callIndex 1 sets stateIndex to (1 + 21) % 128 = 22.
     */
    public static final long getTimestamp(CellInfo cellInfo) {
        int i = (2 % 2);
        int i1 = (callIndex + 21);
        stateIndex = (i1 % 128);
        int i2 = (i1 % 2);
        long readTimestamp = readTimestamp(cellInfo);
        int i3 = callIndex;
        // ((a | b) << 1) - (a ^ b) equals a + b, so this stores (callIndex + 107) % 128 in
        // stateIndex.
        int i4 = (((i3 | 107) << 1) - (i3 ^ 107));
        stateIndex = (i4 % 128);
        int i5 = (i4 % 2);
        return readTimestamp;
    }

    /**
     * Gets the signal strength by calling dispatch with the constant keys 1539706185 and
     * -1539706183; the four nextTick values fill the remaining key slots.
     */
    public static final CellSignalStrength getSignalStrength(CellInfo cellInfo) {
        int i = (2 % 2);
        int i1 = stateIndex;
        // (a & b) + (a | b) equals a + b, so callIndex becomes (stateIndex + 29) % 128, and the
        // parity of that sum decides which of the two dispatch calls below runs.
        int i2 = ((i1 & 29) + (i1 | 29));
        callIndex = (i2 % 128);
        int i3 = (i2 % 2);
        Object[] objArr = {cellInfo};
        // The ticks are passed in a different order from the one they are read in (third, second,
        // first, then fourth), so reordering these reads changes the selector inputs.
        int first = ResultUtils.nextTick();
        int second = ResultUtils.nextTick();
        int third = ResultUtils.nextTick();
        int fourth = ResultUtils.nextTick();
        if (i3 == 0) {
            CellSignalStrength strength = (CellSignalStrength) dispatch(1539706185, third, second, first, objArr, -1539706183, fourth);
            ((Object) null).hashCode();
            throw null;
        }
        CellSignalStrength strength = (CellSignalStrength) dispatch(1539706185, third, second, first, objArr, -1539706183, fourth);
        int i4 = callIndex;
        int i5 = ((i4 & 115) + (i4 | 115));
        stateIndex = (i5 % 128);
        int i6 = (i5 % 2);
        return strength;
    }

    /**
     * Wraps the cell in a new array and forwards it to dispatch with the keys -532674049 and
     * 532674050, the same constants fetchConnectionStatus passes, then unboxes the Integer result.
     */
    private static Object readLevelValue(Object[] objArr) {
        Object[] cellArgs = {(CellInfo) objArr[0]};
        int i = (2 % 2);
        int i1 = callIndex;
        int i2 = (((i1 | 75) << 1) - (i1 ^ 75));
        stateIndex = (i2 % 128);
        int i3 = (i2 % 2);
        int first = ResultUtils.nextTick();
        int second = ResultUtils.nextTick();
        // The third and fourth ticks are drawn inline here, so they are read after first and
        // second.
        int intValue = ((Integer) dispatch(-532674049, ResultUtils.nextTick(), second, first, cellArgs, 532674050,
                ResultUtils.nextTick())).intValue();
        int i4 = stateIndex;
        int i5 = (((i4 | 61) << 1) - (i4 ^ 61));
        callIndex = (i5 % 128);
        if (i5 % 2 == 0) {
            int i6 = (68 / 0);
            return intValue;
        }
        return intValue;
    }

    // Routes to the accessor selected by the key arguments.
    public static Object dispatch(int i, int i1, int i2, int i3, Object[] objArr, int i4, int i5) {
        // i6 through i11 are bitwise mixes of i, i3 and i4; these mixes, the weighted sum i12 and
        // its square feed the two polynomials below, all in wrapping 32-bit int arithmetic.
        int i6 = ~i4;
        int i7 = ~i;
        int i8 = ~(i6 | i7);
        int i9 = ~(i6 | i3) | i8 | ~(i7 | i3);
        int i10 = ~i3;
        int i11 = ~(i10 | i7 | i4) | ~(i6 | i10 | i);
        int i12 = i4 + i + i2 + -195996979 * i1 + -904719387 * i5;
        int i13 = i12 * i12;
        int i14 = i4 * 1590984816 + 1398186415 + i * 1590984816 + i9 * 737 + i8 * 737 + i11 * 737 + i2 * 1590985553
                + i1 * -1025631779 + i5 * 1121679989 + i13 * 622657536;
        int i15 = i4 * 1886715248 + 940376064 + 1886715248 * i + i9 * -42925423 + i8 * -42925423 + -42925423 * i11
                + 1843789824 * i2 + -1389494272 * i1 + 1623064576 * i5 + 1510801408 * i13 + i14 * i14 * -1928134656;
        // A selector of 1 reads the connection status, 2 the signal strength and 3 the boxed int;
        // any other value, including 0 or a negative, falls through to readLevelValue.
        if (i15 != 1) {
            if (i15 != 2) {
                if (i15 != 3) {
                    return readLevelValue(objArr);
                }
                return readBoxedInt(objArr);
            }
            return findSignalStrength(objArr);
        }
        return readConnectionStatus(objArr);
    }

    /**
     * Takes the first element as a Number, so any boxed numeric type is accepted and narrowed to
     * int before boxUnlessMax runs.
     */
    private static Object readBoxedInt(Object[] objArr) {
        int value = ((Number) objArr[0]).intValue();
        int i = (2 % 2);
        int i1 = (stateIndex + 11);
        callIndex = (i1 % 128);
        int i2 = (i1 % 2);
        Integer integer = boxUnlessMax(value);
        int i3 = callIndex;
        int i4 = ((i3 ^ 93) + ((i3 & 93) << 1));
        stateIndex = (i4 % 128);
        if (i4 % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return integer;
    }

    /**
     * Integer.MAX_VALUE always yields null; any other value is returned boxed only when notMax
     * gets set below.
     */
    private static final Integer boxUnlessMax(int i) {
        int i1 = (2 % 2);
        int i2 = callIndex;
        int i3 = ((i2 ^ 55) + ((i2 & 55) << 1));
        stateIndex = (i3 % 128);
        int i4 = (i3 % 2);
        Integer boxed;
        Integer result = boxed = i;
        int intValue = ((Number) boxed).intValue();
        int notMax = 0;
        if (intValue != Integer.MAX_VALUE) {
            int i5 = stateIndex;
            int i6 = ((i5 & 45) + (i5 | 45));
            // notMax becomes 1 only when the sum (stateIndex + 45) is odd; e.g. stateIndex 0 gives
            // 45, so notMax is set, stateIndex then becomes (45 + 99) % 128 = 16 and the check
            // below sees 16 + 59 = 75.
            int i7 = (i6 % 128);
            callIndex = i7;
            if (i6 % 2 != 0) {
                notMax = 1;
            }
            int i8 = (((i7 | 99) << 1) - (i7 ^ 99));
            stateIndex = (i8 % 128);
            int i9 = (i8 % 2);
        }
        if (notMax != 0) {
            int i5 = stateIndex;
            int i6 = (((i5 | 59) << 1) - (i5 ^ 59));
            callIndex = (i6 % 128);
            if (i6 % 2 == 0) {
                throw null;
            }
            int i7 = ((i5 ^ 13) + ((i5 & 13) << 1));
            callIndex = (i7 % 128);
            int i8 = (i7 % 2);
            return result;
        }
        return null;
    }

    /**
     * Checks the concrete subtype in the order GSM, LTE, WCDMA, CDMA and casts that subtype's
     * getCellSignalStrength() to the common CellSignalStrength base; any other subtype, or a null
     * cell, yields null.
     */
    private static Object findSignalStrength(Object[] objArr) {
        CellInfo cellInfo = (CellInfo) objArr[0];
        int i = (2 % 2);
        int i1 = callIndex;
        int i2 = ((i1 & 41) + (i1 | 41));
        int i3 = (i2 % 128);
        stateIndex = i3;
        int i4 = (i2 % 2);
        if (cellInfo instanceof CellInfoGsm) {
            int i5 = ((i1 ^ 37) + ((i1 & 37) << 1));
            stateIndex = (i5 % 128);
            if (i5 % 2 != 0) {
                CellSignalStrength cellSignalStrength = (CellSignalStrength) ((CellInfoGsm) cellInfo).getCellSignalStrength();
                int i6 = (74 / 0);
                return cellSignalStrength;
            }
            return (CellSignalStrength) ((CellInfoGsm) cellInfo).getCellSignalStrength();
        }
        if (cellInfo instanceof CellInfoLte) {
            int i5 = ((i3 ^ 113) + ((i3 & 113) << 1));
            callIndex = (i5 % 128);
            if (i5 % 2 == 0) {
                CellSignalStrength cellSignalStrength2 = (CellSignalStrength) ((CellInfoLte) cellInfo).getCellSignalStrength();
                ((Object) null).hashCode();
                throw null;
            }
            return (CellSignalStrength) ((CellInfoLte) cellInfo).getCellSignalStrength();
        }
        if (cellInfo instanceof CellInfoWcdma) {
            // Adds to the stateIndex value computed on entry, not to callIndex, so callIndex ends
            // as (callIndex + 41 + 37) % 128.
            i3 += 37;
            callIndex = (i3 % 128);
            CellSignalStrength cellSignalStrength3;
            if (i3 % 2 == 0) {
                cellSignalStrength3 = (CellSignalStrength) ((CellInfoWcdma) cellInfo).getCellSignalStrength();
                int i6 = (81 / 0);
            } else {
                cellSignalStrength3 = (CellSignalStrength) ((CellInfoWcdma) cellInfo).getCellSignalStrength();
            }
            int i7 = stateIndex;
            int i8 = ((i7 & 85) + (i7 | 85));
            callIndex = (i8 % 128);
            if (i8 % 2 == 0) {
                throw null;
            }
            return cellSignalStrength3;
        }
        if (cellInfo instanceof CellInfoCdma) {
            i3 += 75;
            callIndex = (i3 % 128);
            if (i3 % 2 == 0) {
                CellSignalStrength cellSignalStrength4 = (CellSignalStrength) ((CellInfoCdma) cellInfo).getCellSignalStrength();
                int i6 = (88 / 0);
                return cellSignalStrength4;
            }
            return (CellSignalStrength) ((CellInfoCdma) cellInfo).getCellSignalStrength();
        }
        return null;
    }

    /**
     * Returns getCellConnectionStatus() autoboxed to Integer; the platform provides that method
     * from API level 28.
     */
    private static Object readConnectionStatus(Object[] objArr) {
        CellInfo cellInfo = (CellInfo) objArr[0];
        int i = (2 % 2);
        int i1 = stateIndex;
        int i2 = ((i1 & 43) + (i1 | 43));
        callIndex = (i2 % 128);
        int i3 = (i2 % 2);
        int cellConnectionStatus = cellInfo.getCellConnectionStatus();
        int i4 = stateIndex;
        int i5 = ((i4 ^ 109) + ((i4 & 109) << 1));
        callIndex = (i5 % 128);
        if (i5 % 2 == 0) {
            throw null;
        }
        return cellConnectionStatus;
    }

    /**
     * getTimestampMillis() is a platform method from API level 30 that reports when the modem
     * supplied this cell information, in milliseconds since boot.
     */
    private static final long readTimestamp(CellInfo cellInfo) {
        int i = (2 % 2);
        int i1 = callIndex;
        int i2 = ((i1 & 93) + (i1 | 93));
        stateIndex = (i2 % 128);
        long timestampMillis;
        if (i2 % 2 != 0) {
            timestampMillis = cellInfo.getTimestampMillis();
            int i3 = (39 / 0);
        } else {
            timestampMillis = cellInfo.getTimestampMillis();
        }
        int i4 = (callIndex + 43);
        stateIndex = (i4 % 128);
        if (i4 % 2 != 0) {
            throw null;
        }
        return timestampMillis;
    }

    /**
     * Packs the autoboxed status into an array and casts the result of dispatch, called with the
     * keys -25905592 and 25905595, to Integer.
     */
    public static final Integer toInteger(int status) {
        Object[] objArr = {status};
        int first = ResultUtils.nextTick();
        int second = ResultUtils.nextTick();
        return (Integer) dispatch(-25905592, ResultUtils.nextTick(), second, first, objArr, 25905595,
                ResultUtils.nextTick());
    }

    /**
     * Follows the same calling pattern as toInteger, with the keys 302372503 and -302372503, and
     * unboxes the result with intValue().
     */
    public static final int getLevel(CellInfo cellInfo) {
        Object[] objArr = {cellInfo};
        int first = ResultUtils.nextTick();
        int second = ResultUtils.nextTick();
        return ((Integer) dispatch(302372503, ResultUtils.nextTick(), second, first, objArr, -302372503,
                ResultUtils.nextTick())).intValue();
    }

    /**
     * Passes the same constant keys as readLevelValue but leaves the shared counters untouched.
     */
    private static final int fetchConnectionStatus(CellInfo cellInfo) {
        Object[] objArr = {cellInfo};
        int first = ResultUtils.nextTick();
        int second = ResultUtils.nextTick();
        return ((Integer) dispatch(-532674049, ResultUtils.nextTick(), second, first, objArr, 532674050,
                ResultUtils.nextTick())).intValue();
    }

    /**
     * Passes the same constant keys as getSignalStrength, without that method's counter updates or
     * tick reordering.
     */
    private static final CellSignalStrength readSignalStrength(CellInfo cellInfo) {
        Object[] objArr = {cellInfo};
        int first = ResultUtils.nextTick();
        int second = ResultUtils.nextTick();
        return (CellSignalStrength) dispatch(1539706185, ResultUtils.nextTick(), second, first, objArr,
                -1539706183, ResultUtils.nextTick());
    }
}
