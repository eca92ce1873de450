/*
 * Wraps a fixed list of KeyValuePair items as a Provider whose getValue returns that list
 * reference through readItems. Each read also recomputes the static flowState from the static
 * flowSeed modulo 128, so every instance touches the same class-wide counters.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.List;

public final class ListHolder extends Provider<List<KeyValuePair>> {
    private static int flowState;
    private static int flowSeed = 1;
    /**
     * Stored as passed in and returned by reference, so the caller and this holder share one list.
     */
    private final List<KeyValuePair> items;

    public ListHolder(List<KeyValuePair> items) {
        super(null);
        this.items = items;
    }

    @Override
    public final List<KeyValuePair> getValue() {
        int zero = 2 % 2;
        int next = ListHolder.flowSeed + 107;
        flowState = next % 128;
        int parity = next % 2;
        List<KeyValuePair> list = readItems();
        int seed = ListHolder.flowSeed;
        // The expression ((seed | 3) << 1) - (seed ^ 3) equals seed + 3; with seed 1 it gives (3
        // << 1) - 2 = 4.
        int nextState = ((seed | 3) << 1) - (seed ^ 3);
        flowState = nextState % 128;
        int stateParity = nextState % 2;
        return list;
    }

    private List<KeyValuePair> readItems() {
        int zero = 2 % 2;
        int seed = ListHolder.flowSeed;
        // The sum (seed & 0x79) + (seed | 0x79) equals seed + 121; with the starting seed 1 it
        // gives 122, so parity is 0.
        int next = (seed & 0x79) + (seed | 0x79);
        flowState = next % 128;
        int parity = next % 2;
        List<KeyValuePair> items = this.items;
        if (parity != 0) {
            int trap = 54 / 0;
        }
        return items;
    }
}
