/*
 * Holds three nullable values fixed in the constructor; each getter also steps two static counters
 * shared by every instance modulo 128, and getActive and getVerified throw NullPointerException on
 * the wrong parity, so their outcome depends on earlier calls.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ProbeStatus {
    private final Boolean active;
    private final Integer code;
    private final Boolean verified;
    private static int stateB;
    private static int stateA = 1;

    public ProbeStatus(Integer code, Boolean active, Boolean verified) {
        this.code = code;
        this.active = active;
        this.verified = verified;
    }

    public final Integer getCode() {
        int i = 2 % 2;
        int current = stateA;
        // (a | b) << 1 minus (a ^ b) equals a + b, so this is stateA + 99; from 1 it gives 100,
        // then stateA becomes 39.
        int next = ((current | 0x63) << 1) - (current ^ 0x63);
        int reduced = next % 128;
        stateB = reduced;
        int parity = next % 2;
        Integer code = this.code;
        int after = ((reduced | 0x43) << 1) - (reduced ^ 0x43);
        stateA = after % 128;
        int afterParity = after % 2;
        return code;
    }

    public final Boolean getActive() {
        int i = 2 % 2;
        int next = stateA + 105;
        stateB = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return this.active;
    }

    public final Boolean getVerified() {
        int i = 2 % 2;
        int current = stateB;
        int next = (current & 0x5d) + (current | 0x5d);
        stateA = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        Boolean verified = this.verified;
        // current + 67 has the same parity as current + 93, so once the first check passes this
        // one does too.
        current += 67;
        stateA = current % 128;
        if (current % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return verified;
    }
}
