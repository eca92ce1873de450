/*
 * Holds two parallel collections of float rows, one for x and one for y. The constructor stores
 * the caller's lists without copying, and each getter returns its list after updating static
 * counters that all instances share.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.List;

public final class PointGrid {
    // Counters driving the opaque branch checks in the getters
    private static int opaqueCounter = 1;
    private static int opaqueState;
    private final List<List<Float>> xRows;
    private final List<List<Float>> yRows;

    /**
     * The double cast through a raw List is unchecked and makes no copy, so later changes the
     * caller makes to these lists show through both getters.
     */
    public PointGrid(List<? extends List<Float>> xRows, List<? extends List<Float>> yRows) {
        this.xRows = (List<List<Float>>) (List) xRows;
        this.yRows = (List<List<Float>>) (List) yRows;
    }

    /**
     * Derives opaqueState from opaqueCounter plus 47 modulo 128, reads xRows, then resets
     * opaqueCounter from that state plus 85 modulo 128.
     */
    public final List<List<Float>> getXRows() {
        int unused = 2 % 2;
        int step = opaqueCounter + 47;
        int state = step % 128;
        opaqueState = state;
        if (step % 2 != 0) {
            throw null;
        }
        List<List<Float>> rows = this.xRows;
        state += 85;
        opaqueCounter = state % 128;
        int parity = state % 2;
        return rows;
    }

    /**
     * Reads opaqueState, sets opaqueCounter from a bitwise sum with 0x5f modulo 128, then from the
     * state plus 41, and returns yRows.
     */
    public final List<List<Float>> getYRows() {
        int unused = 2 % 2;
        int state = PointGrid.opaqueState;
        int step = (state & 0x5f) + (state | 0x5f);
        opaqueCounter = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        List<List<Float>> rows = this.yRows;
        state += 41;
        opaqueCounter = state % 128;
        if (state % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return rows;
    }
}
