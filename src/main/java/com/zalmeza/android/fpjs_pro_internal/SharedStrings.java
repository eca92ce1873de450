package com.zalmeza.android.fpjs_pro_internal;

/**
 * Caches ten strings from StateSingletons at class load and returns them through getters, each of
 * which also steps the shared stateIndex and stateOffset counters. Some getters return their field
 * directly, while the senary, septenary, octonary, nonary and quinary getters go through dispatch.
 * dispatch takes four ticks from ResultUtils plus a fixed key pair and reduces them to a selector
 * that picks the string. Counter updates use (a ^ b) + ((a & b) << 1), ((a | b) << 1) - (a ^ b)
 * and (a & b) + (a | b), each equal to a + b. The % 128 keeps results below 128 for non-negative
 * inputs.
 */
public final class SharedStrings {

    // Rolling counters advanced on every read
    private static int stateIndex = 1;

    private static int stateOffset;

    private static int initSeed = 1;

    /**
     * Static fields initialize in declaration order, so all ten entries are read when the class
     * loads, before the static block below runs.
     */
    private static final String primaryValue = StateSingletons.PrimaryEntry.INSTANCE.getValue();

    private static final String secondaryValue = StateSingletons.SecondaryEntry.INSTANCE.getValue();

    private static final String quinaryValue = StateSingletons.QuinaryEntry.INSTANCE.getValue();

    private static final String tertiaryValue = StateSingletons.TertiaryEntry.INSTANCE.getValue();

    private static final String nonaryValue = StateSingletons.NonaryEntry.INSTANCE.getValue();

    private static final String octonaryValue = StateSingletons.OctonaryEntry.INSTANCE.getValue();

    private static final String septenaryValue = StateSingletons.SeptenaryEntry.INSTANCE.getValue();

    private static final String quaternaryValue = StateSingletons.QuaternaryEntry.INSTANCE.getValue();

    private static final String denaryValue = StateSingletons.DenaryEntry.INSTANCE.getValue();

    private static final String senaryValue = StateSingletons.SenaryEntry.INSTANCE.getValue();

    private static int initState;

    static {
        // With initSeed at 1, this sets initState to 36 at load.
        int next = initSeed + 35;
        initState = next % 128;
        int parity = next % 2;
    }

    // Returns the stored string chosen by the selector computed from the arguments
    public static Object dispatch(int saltFirst, int keyPart, int saltSecond, int saltThird, int saltFourth,
            Object[] args, int keyComplement) {
        // The masks combine complements of keyPart, keyComplement and saltFirst bitwise, and feed
        // only stage and selector.
        int notKey = ~keyPart;
        int notComplement = ~keyComplement;
        int notSalt = ~saltFirst;
        int bothOff = ~(saltFirst | keyComplement);
        int maskA = ~(notKey | notComplement | notSalt) | ~(keyPart | keyComplement) | bothOff;
        int maskB = ~(notKey | keyComplement);
        int maskC = bothOff | (notKey | ~(notComplement | notSalt));
        // Products overflow and wrap modulo 2^32 by Java int rules, and the selector is defined by
        // that wrapped value.
        int mixed = keyPart + keyComplement + saltFourth + 1349231875 * saltThird + 1735201104 * saltSecond;
        int mixedSquare = mixed * mixed;
        int stage = keyPart * 236314795 - 374860141 + keyComplement * 236313123 + maskA * -836 + maskB * -836
                + maskC * 836 + saltFourth * 236313959 + saltThird * -66979019 + saltSecond * -1872492752
                + mixedSquare * -417333248;
        int selector = -413510627 * keyPart + 1558183936 + 237349861 * keyComplement + maskA * 325430244
                + 325430244 * maskB + -325430244 * maskC + -88080384 * saltFourth + -1337982976 * saltThird
                + 469762048 * saltSecond + 1272971264 * mixedSquare + stage * stage * 639631360;
        // Selector 1 returns quinaryValue, 2 senaryValue, 3 septenaryValue, 4 the nonary entry and
        // any other value the octonary entry; every branch yields a String, which is why the
        // public getters can cast the result.
        if (selector != 1) {
            if (selector != 2) {
                if (selector != 3) {
                    if (selector != 4) {
                        return octonaryEntry(args);
                    }
                    return nonaryEntry(args);
                }
                int zero = 2 % 2;
                // Both stateIndex writes derive from this one snapshot of stateOffset, so the
                // second write simply replaces the first.
                int offset = stateOffset;
                int next = offset + 87;
                stateIndex = next % 128;
                int parity = next % 2;
                String value = septenaryValue;
                int after = offset + 41;
                stateIndex = after % 128;
                int afterParity = after % 2;
                return value;
            }
            int zero = 2 % 2;
            int offset = stateOffset;
            int next = offset + 9;
            stateIndex = next % 128;
            int parity = next % 2;
            String value = senaryValue;
            // (offset & 35) + (offset | 35) equals offset + 35.
            int after = (offset & 35) + (offset | 35);
            stateIndex = after % 128;
            int afterParity = after % 2;
            return value;
        }
        int zero = 2 % 2;
        int index = stateIndex;
        // Equals stateIndex + 23; on a first call into the class stateIndex is 1, so stateOffset
        // becomes 24 and then 4 from the 1 + 3 below.
        int next = (index ^ 23) + ((index & 23) << 1);
        stateOffset = next % 128;
        int parity = next % 2;
        String value = quinaryValue;
        int after = ((index | 3) << 1) - (3 ^ index);
        stateOffset = after % 128;
        int afterParity = after % 2;
        return value;
    }

    public static final String getPrimaryValue() {
        int zero = 2 % 2;
        int offset = stateOffset;
        // Equals stateOffset + 95; from the initial stateOffset of 0, stateIndex is set to 95 and
        // then to 59.
        int next = ((offset | 95) << 1) - (offset ^ 95);
        stateIndex = next % 128;
        int parity = next % 2;
        String value = primaryValue;
        int after = (offset ^ 59) + ((offset & 59) << 1);
        stateIndex = after % 128;
        int afterParity = after % 2;
        return value;
    }

    public static final String getSecondaryValue() {
        int zero = 2 % 2;
        int offset = stateOffset;
        // Equals stateOffset + 77, reduced mod 128 into stateIndex.
        int next = (offset & 77) + (offset | 77);
        stateIndex = next % 128;
        int parity = next % 2;
        String value = secondaryValue;
        if (parity == 0) {
            int fault = 46 / 0;
        }
        return value;
    }

    public static final String getTertiaryValue() {
        int zero = 2 % 2;
        // Advances stateOffset from stateIndex, the reverse direction of the two getters above.
        int next = stateIndex + 105;
        stateOffset = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return tertiaryValue;
    }

    /**
     * Reached from dispatch for selector 4; both counter steps start from the stateIndex read at
     * entry, giving index + 73 and then index + 65, mod 128.
     */
    private static Object nonaryEntry(Object[] args) {
        int zero = 2 % 2;
        int index = stateIndex;
        int next = (index & 73) + (index | 73);
        stateOffset = next % 128;
        int parity = next % 2;
        String value = nonaryValue;
        int after = (index & 65) + (index | 65);
        stateOffset = after % 128;
        if (after % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return value;
    }

    /**
     * Default branch of dispatch for any selector outside 1 to 4; stateIndex is set from
     * stateOffset + 39 and then from stateOffset + 1.
     */
    private static Object octonaryEntry(Object[] args) {
        int zero = 2 % 2;
        int offset = stateOffset;
        int next = offset + 39;
        stateIndex = next % 128;
        int parity = next % 2;
        String value = octonaryValue;
        int after = offset + 1;
        stateIndex = after % 128;
        if (after % 2 == 0) {
            int fault = 57 / 0;
        }
        return value;
    }

    public static final String getQuaternaryValue() {
        int zero = 2 % 2;
        int index = stateIndex;
        // Equals stateIndex + 109, later replaced by stateIndex + 45, both mod 128.
        int next = ((index | 109) << 1) - (index ^ 109);
        stateOffset = next % 128;
        int parity = next % 2;
        String value = quaternaryValue;
        int after = ((index | 45) << 1) - (index ^ 45);
        stateOffset = after % 128;
        int afterParity = after % 2;
        return value;
    }

    public static final String getDenaryValue() {
        int zero = 2 % 2;
        int index = stateIndex;
        int next = (index & 113) + (index | 113);
        stateOffset = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        String value = denaryValue;
        // Adds to the index read at entry, not to the freshly written stateOffset, so stateOffset
        // ends as that index + 105 mod 128.
        index += 105;
        stateOffset = index % 128;
        if (index % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return value;
    }

    public static final String getSenaryValue() {
        Object[] args = new Object[0];
        // The four nextValue reads go to saltFirst, saltFourth, saltThird and saltSecond in that
        // order. Keep the order wherever ResultUtils.nextTick() can yield differing values.
        int saltFirst = ResultUtils.nextTick();
        int saltFourth = ResultUtils.nextTick();
        int saltThird = ResultUtils.nextTick();
        // Apart from the ticks, the two key constants are the only inputs that differ between this
        // call and those in the other four dispatching getters, so for the same ticks they alone
        // set the selector.
        return (String) dispatch(saltFirst, 831663736, ResultUtils.nextTick(), saltThird, saltFourth, args,
                -831663734);
    }

    public static final String getSeptenaryValue() {
        Object[] args = new Object[0];
        int saltFirst = ResultUtils.nextTick();
        int saltFourth = ResultUtils.nextTick();
        int saltThird = ResultUtils.nextTick();
        return (String) dispatch(saltFirst, -1450026392, ResultUtils.nextTick(), saltThird, saltFourth, args,
                1450026395);
    }

    public static final String getOctonaryValue() {
        Object[] args = new Object[0];
        int saltFirst = ResultUtils.nextTick();
        int saltFourth = ResultUtils.nextTick();
        int saltThird = ResultUtils.nextTick();
        return (String) dispatch(saltFirst, 1693853808, ResultUtils.nextTick(), saltThird, saltFourth, args,
                -1693853808);
    }

    public static final String getNonaryValue() {
        Object[] args = new Object[0];
        int saltFirst = ResultUtils.nextTick();
        int saltFourth = ResultUtils.nextTick();
        int saltThird = ResultUtils.nextTick();
        return (String) dispatch(saltFirst, -996156667, ResultUtils.nextTick(), saltThird, saltFourth, args,
                996156671);
    }

    public static final String getQuinaryValue() {
        Object[] args = new Object[0];
        int saltFirst = ResultUtils.nextTick();
        int saltFourth = ResultUtils.nextTick();
        int saltThird = ResultUtils.nextTick();
        return (String) dispatch(saltFirst, 942616076, ResultUtils.nextTick(), saltThird, saltFourth, args,
                -942616075);
    }
}
