/*
 * Reads three strings from injected sources: readSeed from SeedProvider, readModel from
 * AndroidIdProvider, and readBrand from DeviceIdProvider. readSeed and readBrand turn a null
 * source value into the empty string. readModel passes the Android ID through unchanged, including
 * null. Each method steps the shared static counters guardState and guardIndex in 0..127.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class SignalReader {
    private static int guardState = 1;
    private static int guardIndex;
    private final SeedProvider seeds;
    private final AndroidIdProvider androidIdProvider;
    private final DeviceIdProvider brandProvider;

    public SignalReader(SeedProvider seeds, AndroidIdProvider androidIdProvider, DeviceIdProvider brandProvider) {
        this.seeds = seeds;
        this.androidIdProvider = androidIdProvider;
        this.brandProvider = brandProvider;
    }

    public final String readSeed() {
        int unused = 2 % 2;
        int guard = guardIndex;
        int next = ((guard | 0x33) << 1) - (guard ^ 0x33);
        guardState = next % 128;
        int parity = next % 2;
        String seed = this.seeds.getSeed();
        if (seed == null) {
            // On a null seed, this throws if guardIndex + 63 is even; otherwise it returns the
            // empty string.
            int nullNext = guardIndex + 63;
            int nullState = nullNext % 128;
            guardState = nullState;
            if (nullNext % 2 == 0) {
                throw null;
            }
            // This continues from the already reduced state: with guardIndex 0, nullNext is 63,
            // which is odd, and guardIndex becomes 126.
            nullState += 63;
            guardIndex = nullState % 128;
            int nullParity = nullState % 2;
            return "";
        }
        return seed;
    }

    public final String readModel() {
        int unused = 2 % 2;
        int guard = guardIndex;
        int next = (guard & 0x21) + (guard | 0x21);
        guardState = next % 128;
        int parity = next % 2;
        // The returned value is whatever getAndroidId gives, with no null substitution.
        String androidId = this.androidIdProvider.getAndroidId();
        int current = guardState;
        int following = (current ^ 0x6f) + ((current & 0x6f) << 1);
        guardIndex = following % 128;
        int followingParity = following % 2;
        return androidId;
    }

    public final String readBrand() {
        int unused = 2 % 2;
        int current = guardState;
        int next = (current ^ 0x1b) + ((current & 0x1b) << 1);
        guardIndex = next % 128;
        // The throwing path still calls getDeviceId once before throwing, so the provider sees
        // that call.
        if (next % 2 != 0) {
            this.brandProvider.getDeviceId();
            ((Object) null).hashCode();
            throw null;
        }
        // The result comes from brandProvider.getDeviceId(), and null is replaced by the empty
        // string below.
        String brand = this.brandProvider.getDeviceId();
        if (brand == null) {
            int nullCurrent = guardState;
            int nullNext = (nullCurrent & 0x19) + (nullCurrent | 0x19);
            guardIndex = nullNext % 128;
            int nullParity = nullNext % 2;
            brand = "";
        }
        // Throws when guardIndex + 115 is even, after any null replacement.
        int following = guardIndex + 115;
        guardState = following % 128;
        if (following % 2 == 0) {
            throw null;
        }
        return brand;
    }
}
