/*
 * Builds wrapper objects from eight injected sources: each create method reads one value from a
 * source and passes it to a new wrapper's constructor. Six of them go through dispatch. dispatch
 * takes the factory in args[0], mixes four ResultUtils.nextTick values with a fixed selector and
 * offset, and branches on the result to one of six builders. The remaining seven call their source
 * directly. Every builder also steps the static counters guardState and guardIndex, kept in
 * 0..127.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class SignalFactory {
    private static int guardState = 1;
    private static int guardIndex;
    /**
     * Feeds createCpuInfoProvider via getCpuInfo, createStringSignal via getName, and the case-5
     * IntegerSignal via getCount.
     */
    private final CellInfoSource screenProvider;
    private final TimeRangeProvider timeRangeProvider;
    /**
     * getEntries feeds the case-2 ListHolder.
     */
    private final EntryListProvider entryListProvider;
    /**
     * getItems feeds createItemListSignal.
     */
    private final ItemListProvider itemListProvider;
    /**
     * getValue feeds the default StringSupplier branch, and getTitle feeds the case-1
     * ConstantStringSignal.
     */
    private final TitledValue batteryProvider;
    /**
     * getChildren feeds createNetworkSignal.
     */
    private final ChildListProvider childListProvider;
    /**
     * getVersion feeds the case-4 RandomStringSignal built inline in dispatch.
     */
    private final VersionProvider storageProvider;
    /**
     * getFirst feeds createStringDecoder, and getSecond feeds createStringHolder.
     */
    private final StringPairProvider stringPairProvider;

    // Works out from the mixed arguments which signal to build for args[0].
    public static Object dispatch(int firstNoise, int selector, int secondNoise, int thirdNoise, int fourthNoise, int offset, Object[] args) {
        // These bitwise combinations of selector, offset and fourthNoise enter partial and
        // caseIndex with fixed weights.
        int notFourth = ~fourthNoise;
        int selectorMix = selector | notFourth;
        int offsetMix = ~(offset | fourthNoise) | selector;
        int notOffset = ~offset;
        int bitMix = ~(fourthNoise | (offset | selector)) | (~(notFourth | notOffset) | ~(~selector | notOffset));
        // All of this is 32-bit int arithmetic, so products and squares wrap modulo 2^32 without
        // error; widening to long without truncating back to int would change caseIndex.
        int sum = offset + selector + firstNoise + 1609234610 * thirdNoise + 1307081305 * secondNoise;
        int sumSquared = sum * sum;
        int partial = offset * 273352028 + 245730370 + selector * 273352646 + selectorMix * 309 + offsetMix * -618 + bitMix * 309 + firstNoise * 273352337
                + thirdNoise * -770635566 + secondNoise * -73506199 + sumSquared * -2011693056;
        int caseIndex = -490261092 * offset - 1772093440 + 1576585830 * selector + selectorMix * 1033423461 + -2066846922 * offsetMix + 1033423461 * bitMix
                + 543162368 * firstNoise + -2101346304 * thirdNoise + 23068672 * secondNoise + -2103967744 * sumSquared + partial * partial * 1080557568;
        if (caseIndex != 1) {
            if (caseIndex != 2) {
                if (caseIndex != 3) {
                    if (caseIndex != 4) {
                        if (caseIndex != 5) {
                            // Any caseIndex outside 1..5 lands here, so a mismatched selector and
                            // offset pair yields a StringSupplier and the caller's cast throws
                            // ClassCastException.
                            return newStringSupplier(args);
                        }
                        return newIntegerSignal(args);
                    }
                    // Case 4 is built inline instead of by a helper, and it reads
                    // storageProvider.getVersion().
                    SignalFactory factory = (SignalFactory) args[0];
                    int unused = 2 % 2;
                    RandomStringSignal signal = new RandomStringSignal(factory.storageProvider.getVersion());
                    int guard = guardIndex;
                    int next = ((guard | 0x25) << 1) - (guard ^ 0x25);
                    guardState = next % 128;
                    int parity = next % 2;
                    return signal;
                }
                return newLongHolder(args);
            }
            return newListHolder(args);
        }
        return newConstantStringSignal(args);
    }

    /**
     * Stores the sources as given, with titledValue going into batteryProvider and versionProvider
     * into storageProvider; nothing is checked for null here.
     */
    public SignalFactory(CellInfoSource screenProvider, TimeRangeProvider timeRangeProvider, EntryListProvider entryListProvider, ItemListProvider itemListProvider, TitledValue titledValue, ChildListProvider childListProvider, VersionProvider versionProvider,
            StringPairProvider stringPairProvider) {
        this.screenProvider = screenProvider;
        this.timeRangeProvider = timeRangeProvider;
        this.entryListProvider = entryListProvider;
        this.itemListProvider = itemListProvider;
        this.batteryProvider = titledValue;
        this.childListProvider = childListProvider;
        this.storageProvider = versionProvider;
        this.stringPairProvider = stringPairProvider;
    }

    public final StringDecoder createStringDecoder() {
        int unused = 2 % 2;
        StringDecoder stringDecoder = new StringDecoder(this.stringPairProvider.getFirst());
        int guard = guardIndex;
        // ((g | 0x19) << 1) - (g ^ 0x19) is guardIndex + 25, and an even sum reaches the division
        // by zero.
        int next = ((guard | 0x19) << 1) - (guard ^ 0x19);
        guardState = next % 128;
        if (next % 2 == 0) {
            int failure = 60 / 0;
        }
        return stringDecoder;
    }

    public final StringHolder createStringHolder() {
        int unused = 2 % 2;
        StringHolder stringHolder = new StringHolder(this.stringPairProvider.getSecond());
        // A stringHolder is built before this check, so a throw on an even guardIndex + 105
        // discards it.
        int next = guardIndex + 105;
        guardState = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return stringHolder;
    }

    public final TimestampHolder createTimestampHolder() {
        int unused = 2 % 2;
        TimestampHolder timestampHolder = new TimestampHolder(this.timeRangeProvider.getTotalMemory());
        // This reads guardState and writes guardIndex, the reverse of the two previous create
        // methods.
        int next = guardState + 25;
        guardIndex = next % 128;
        int parity = next % 2;
        return timestampHolder;
    }

    private static Object newLongHolder(Object[] args) {
        // This is case 3 of dispatch; args[0] must be a SignalFactory, or the cast throws
        // ClassCastException.
        SignalFactory factory = (SignalFactory) args[0];
        int unused = 2 % 2;
        ObfuscatedLongHolder longHolder = new ObfuscatedLongHolder(factory.timeRangeProvider.getTotalStorage());
        // Throws ArithmeticException when guardState + 81 is odd, for example guardState 0 gives
        // 81.
        int next = guardState + 81;
        guardIndex = next % 128;
        if (next % 2 != 0) {
            int failure = 19 / 0;
        }
        return longHolder;
    }

    public final CpuInfoProvider createCpuInfoProvider() {
        int unused = 2 % 2;
        CpuInfoProvider cpuInfoProvider = new CpuInfoProvider(this.screenProvider.getCpuInfo());
        int guard = guardIndex;
        // (g & 0x55) + (g | 0x55) is guardIndex + 85.
        int next = (guard & 0x55) + (guard | 0x55);
        guardState = next % 128;
        int parity = next % 2;
        return cpuInfoProvider;
    }

    private static Object newListHolder(Object[] args) {
        // This is case 2 of dispatch; it throws NullPointerException when guardIndex + 33 is even.
        SignalFactory factory = (SignalFactory) args[0];
        int unused = 2 % 2;
        ListHolder listHolder = new ListHolder(factory.entryListProvider.getEntries());
        int guard = guardIndex;
        int next = ((guard | 0x21) << 1) - (guard ^ 0x21);
        guardState = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return listHolder;
    }

    public final ListSignal createItemListSignal() {
        int unused = 2 % 2;
        ListSignal itemListSignal = new ListSignal(this.itemListProvider.getItems());
        // No branch depends on parity here, so this method never throws after building the signal.
        int next = guardIndex + 117;
        guardState = next % 128;
        int parity = next % 2;
        return itemListSignal;
    }

    private static Object newStringSupplier(Object[] args) {
        // This is the default branch of dispatch, taken for every caseIndex outside 1..5.
        SignalFactory factory = (SignalFactory) args[0];
        int unused = 2 % 2;
        StringSupplier stringSupplier = new StringSupplier(factory.batteryProvider.getValue());
        int current = guardState;
        // (c ^ 0x11) + ((c & 0x11) << 1) equals guardState + 17, so guardState 1 gives 18 and no
        // throw.
        int next = (current ^ 0x11) + ((current & 0x11) << 1);
        guardIndex = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return stringSupplier;
    }

    private static Object newConstantStringSignal(Object[] args) {
        // This is case 1 of dispatch; with guardState 1, next is 112, which is even, so it returns
        // normally.
        SignalFactory factory = (SignalFactory) args[0];
        int unused = 2 % 2;
        ConstantStringSignal constantStringSignal = new ConstantStringSignal(factory.batteryProvider.getTitle());
        int next = guardState + 111;
        guardIndex = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return constantStringSignal;
    }

    public final ListSupplierSignal createNetworkSignal() {
        int unused = 2 % 2;
        ListSupplierSignal networkSignal = new ListSupplierSignal(this.childListProvider.getChildren());
        // Like createItemListSignal, this only updates guardState and has no throwing branch.
        int next = guardIndex + 89;
        guardState = next % 128;
        int parity = next % 2;
        return networkSignal;
    }

    public final StringSignal createStringSignal() {
        int unused = 2 % 2;
        StringSignal stringSignal = new StringSignal(this.screenProvider.getName());
        // With guardIndex 0 the sum is 71, which is odd, so the signal is returned.
        int next = guardIndex + 71;
        guardState = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return stringSignal;
    }

    private static Object newIntegerSignal(Object[] args) {
        // This is case 5 of dispatch; (g ^ 0x13) + ((g & 0x13) << 1) equals guardIndex + 19.
        SignalFactory factory = (SignalFactory) args[0];
        int unused = 2 % 2;
        IntegerSignal integerSignal = new IntegerSignal(factory.screenProvider.getCount());
        int guard = guardIndex;
        int next = (guard ^ 0x13) + ((guard & 0x13) << 1);
        guardState = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return integerSignal;
    }

    /**
     * The selector -1562048020 plus the offset 1562048025 is 5, the case whose branch returns the
     * IntegerSignal this cast expects; the other dispatch callers pair their sums the same way.
     */
    public final IntegerSignal createIntegerSignal() {
        // The factory travels in args so the static builders can reach its instance fields.
        Object[] args = {this};
        int fourthNoise = ResultUtils.nextTick();
        int firstNoise = ResultUtils.nextTick();
        int thirdNoise = ResultUtils.nextTick();
        // Java evaluates arguments left to right, so the fourth ResultUtils.nextTick() call happens
        // here and feeds secondNoise. Reordering these calls changes which value reaches which
        // parameter.
        return (IntegerSignal) dispatch(firstNoise, -1562048020, ResultUtils.nextTick(), thirdNoise, fourthNoise, 1562048025, args);
    }

    public final RandomStringSignal createRandomStringSignal() {
        Object[] args = {this};
        int fourthNoise = ResultUtils.nextTick();
        int firstNoise = ResultUtils.nextTick();
        int thirdNoise = ResultUtils.nextTick();
        // 828443384 + (-828443380) = 4, the case that builds the RandomStringSignal inline.
        return (RandomStringSignal) dispatch(firstNoise, 828443384, ResultUtils.nextTick(), thirdNoise, fourthNoise, -828443380, args);
    }

    public final ConstantStringSignal createConstantStringSignal() {
        Object[] args = {this};
        int fourthNoise = ResultUtils.nextTick();
        int firstNoise = ResultUtils.nextTick();
        int thirdNoise = ResultUtils.nextTick();
        // -1746766228 + 1746766229 = 1, the ConstantStringSignal case.
        return (ConstantStringSignal) dispatch(firstNoise, -1746766228, ResultUtils.nextTick(), thirdNoise, fourthNoise, 1746766229, args);
    }

    public final StringSupplier createStringSupplier() {
        Object[] args = {this};
        int fourthNoise = ResultUtils.nextTick();
        int firstNoise = ResultUtils.nextTick();
        int thirdNoise = ResultUtils.nextTick();
        // 663971102 + (-663971102) is 0, and only the default branch returns the StringSupplier
        // this cast expects.
        return (StringSupplier) dispatch(firstNoise, 663971102, ResultUtils.nextTick(), thirdNoise, fourthNoise, -663971102, args);
    }

    public final ListHolder createListHolder() {
        Object[] args = {this};
        int fourthNoise = ResultUtils.nextTick();
        int firstNoise = ResultUtils.nextTick();
        int thirdNoise = ResultUtils.nextTick();
        // 1711003049 + (-1711003047) = 2, the ListHolder case.
        return (ListHolder) dispatch(firstNoise, 1711003049, ResultUtils.nextTick(), thirdNoise, fourthNoise, -1711003047, args);
    }

    public final ObfuscatedLongHolder createLongHolder() {
        Object[] args = {this};
        int fourthNoise = ResultUtils.nextTick();
        int firstNoise = ResultUtils.nextTick();
        int thirdNoise = ResultUtils.nextTick();
        return (ObfuscatedLongHolder) dispatch(firstNoise, 826174263, ResultUtils.nextTick(), thirdNoise, fourthNoise, -826174260, args);
    }
}
