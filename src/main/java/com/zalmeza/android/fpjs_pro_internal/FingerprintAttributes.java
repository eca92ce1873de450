/*
 * Client-information source whose identifier comes from a UrlQueryBuilder URL, whose reflection
 * bridge is the ReflectionBridge.Primary singleton and whose attribute map is empty. getHeaders
 * and getCertificateInfo pack their inputs into an Object array and call dispatch with four
 * ResultUtils.nextTick values and a fixed key pair. dispatch evaluates an integer expression and
 * either returns the attributes map or passes the array to emptyCertificateInfo, which returns an
 * empty map. Every member updates the two static counters modulo 128, and all instances share
 * those counters.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class FingerprintAttributes implements ClientInfoSource {
    // Counters driving the opaque branch checks in the members
    private static int opaqueCounter = 1;
    private static int opaqueState;
    private final ReflectionBridge.Primary primary;
    private final String identifier;
    /**
     * Set in the constructor to Kotlin's read-only empty map and never reassigned, so the map that
     * dispatch returns on its first branch has no entries and rejects put calls.
     */
    private final Map<String, String> attributes;

    // Obfuscated dispatch between the headers map and the empty certificate info
    public static Object dispatch(int seed0, Object[] args, int seed1, int keyA, int seed2, int keyB, int seed3) {
        // termA, termB and termC combine seed3, keyB and the complement of keyA bitwise. Together
        // with mix and inner they feed the test below, so the branch depends on the caller's key
        // pair and tick values, all in wrapping 32-bit arithmetic.
        int notKeyA = ~keyA;
        int termA = ~(~seed3 | notKeyA);
        int termB = ~keyB | ~(notKeyA | seed3);
        int termC = seed3 | keyB | notKeyA;
        int mix = keyB + keyA + seed1 + 1635157569 * seed2 + -1141649966 * seed0;
        int mixSquared = mix * mix;
        int inner = keyB * 1521345644 + 2088555610 + keyA * 1521346098 + termA * -227 + termB * -227 + termC * 227
                + seed1 * 1521345871 + seed2 * -1382509809 + seed0 * 37969358 + mixSquared * -671350784;
        // Any result other than 1 returns the attributes map of args[0]; exactly 1 sends args to
        // emptyCertificateInfo instead.
        if (-1186836012 * keyB - 711983104 + 488484398 * keyA + termA * 1309823443 + 1309823443 * termB
                + -1309823443 * termC + 1798307840 * seed1 + 1462763520 * seed2 + 1566572544 * seed0
                + 1631846400 * mixSquared + inner * inner * -1069809664 != 1) {
            FingerprintAttributes source = (FingerprintAttributes) args[0];
            int unused = 2 % 2;
            int state = FingerprintAttributes.opaqueState;
            int step = ((state | 0x53) << 1) - (state ^ 0x53);
            opaqueCounter = step % 128;
            int parity = step % 2;
            // The field's map itself is returned, not a copy.
            Map<String, String> map = source.attributes;
            int nextStep = (state ^ 0x39) + ((state & 0x39) << 1);
            opaqueCounter = nextStep % 128;
            int nextParity = nextStep % 2;
            return map;
        }
        return emptyCertificateInfo(args);
    }

    /**
     * Strings are immutable, so the identifier stays fixed even if the builder changes after
     * construction.
     */
    public FingerprintAttributes(UrlQueryBuilder builder) {
        this.identifier = builder.toUrl();
        this.primary = ReflectionBridge.Primary.INSTANCE;
        this.attributes = MapsKt.emptyMap();
    }

    /**
     * Returns the Primary singleton through currentPrimary. It sets opaqueState from opaqueCounter
     * beforehand and sets opaqueCounter from opaqueState afterwards.
     */
    @Override
    public final ReflectionBridge getReflectionBridge() {
        int unused = 2 % 2;
        int counter = FingerprintAttributes.opaqueCounter;
        int step = (counter & 0x4b) + (counter | 0x4b);
        opaqueState = step % 128;
        int parity = step % 2;
        ReflectionBridge result = currentPrimary();
        if (parity != 0) {
            int trap = 65 / 0;
        }
        int next = opaqueState + 55;
        FingerprintAttributes.opaqueCounter = next % 128;
        int nextParity = next % 2;
        return result;
    }

    /**
     * Returns the URL captured at construction after updating the shared counters.
     */
    @Override
    public final String getIdentifier() {
        int unused = 2 % 2;
        int counter = FingerprintAttributes.opaqueCounter;
        int step = (counter & 0x6f) + (counter | 0x6f);
        opaqueState = step % 128;
        int parity = step % 2;
        String identifier = this.identifier;
        int next = counter + 43;
        opaqueState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return identifier;
    }

    private ReflectionBridge.Primary currentPrimary() {
        int unused = 2 % 2;
        int state = FingerprintAttributes.opaqueState;
        int step = state + 33;
        opaqueCounter = step % 128;
        int parity = step % 2;
        ReflectionBridge.Primary primary = this.primary;
        int next = ((state | 3) << 1) - (state ^ 3);
        opaqueCounter = next % 128;
        int nextParity = next % 2;
        return primary;
    }

    /**
     * Casts args[0] to FingerprintAttributes and args[1] to CertificateChain, so on this path the
     * array must hold at least two elements of those types.
     */
    private static Object emptyCertificateInfo(Object[] args) {
        FingerprintAttributes source = (FingerprintAttributes) args[0];
        CertificateChain certificateChain = (CertificateChain) args[1];
        int unused = 2 % 2;
        int step = opaqueCounter + 93;
        opaqueState = step % 128;
        if (step % 2 != 0) {
            MapsKt.emptyMap();
            ((Object) null).hashCode();
            throw null;
        }
        // Kotlin's shared read-only empty map, so callers cannot add certificate entries to it.
        return MapsKt.emptyMap();
    }

    @Override
    public final Map<String, Object> getCertificateInfo(CertificateChain certificateChain) {
        // Ticks are taken in the order seed3, seed1 and seed2, then seed0 inline as the first call
        // argument, because the locals are assigned before the call is evaluated.
        Object[] args = {this, certificateChain};
        int seed3 = ResultUtils.nextTick();
        int seed1 = ResultUtils.nextTick();
        int seed2 = ResultUtils.nextTick();
        return (Map) dispatch(ResultUtils.nextTick(), args, seed1, -1301519610, seed2, 1301519611, seed3);
    }

    @Override
    public final Map<String, String> getHeaders() {
        // Only this goes into args, and the key pair differs from the one in getCertificateInfo.
        // The cast assumes that dispatch returns a map of strings.
        Object[] args = {this};
        int seed3 = ResultUtils.nextTick();
        int seed1 = ResultUtils.nextTick();
        int seed2 = ResultUtils.nextTick();
        return (Map) dispatch(ResultUtils.nextTick(), args, seed1, -286136218, seed2, 286136218, seed3);
    }
}
