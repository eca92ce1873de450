/*
 * Immutable value holder for fourteen capture settings: three long timeouts, six boolean switches
 * and five int sizes, all set once by the constructor and read through plain getters. Equality and
 * hashing cover every field in the constructor's parameter order, so two instances built from the
 * same arguments behave as the same key in a map or set. toString returns an empty string whatever
 * the values, so logging an instance shows none of them.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class CaptureOptions {
    /**
     * The three long fields are compared with != in equals and folded in hashCode with
     * Long.hashCode, which mixes their high and low 32 bits.
     */
    private final long timeoutA;
    private final long timeoutB;
    private final long timeoutC;
    private final boolean enabledA;
    private final boolean enabledD;
    private final boolean enabledG;
    private final boolean enabledH;
    private final boolean enabledE;
    private final boolean enabledF;
    private final int sizeA;
    private final int sizeB;
    private final int sizeC;
    private final int sizeD;
    private final int sizeE;

    /**
     * Parameters interleave the field groups rather than following declaration order: enabledA,
     * timeoutA, sizeA, sizeB, enabledD, timeoutB, sizeC, sizeD, enabledG, enabledH, timeoutC,
     * sizeE, enabledE, enabledF. Adjacent arguments of the same type, such as sizeA and sizeB or
     * enabledG and enabledH, can be swapped with no compile error, so callers must match this
     * order exactly.
     */
    public CaptureOptions(boolean enabledA, long timeoutA, int sizeA, int sizeB, boolean enabledD, long timeoutB, int sizeC, int sizeD, boolean enabledG, boolean enabledH, long timeoutC, int sizeE, boolean enabledE, boolean enabledF) {
        this.enabledA = enabledA;
        this.timeoutA = timeoutA;
        this.sizeA = sizeA;
        this.sizeB = sizeB;
        this.enabledD = enabledD;
        this.timeoutB = timeoutB;
        this.sizeC = sizeC;
        this.sizeD = sizeD;
        this.enabledG = enabledG;
        this.enabledH = enabledH;
        this.timeoutC = timeoutC;
        this.sizeE = sizeE;
        this.enabledE = enabledE;
        this.enabledF = enabledF;
    }

    public final boolean isEnabledA() {
        return this.enabledA;
    }

    public final long getTimeoutA() {
        return this.timeoutA;
    }

    public final int getSizeA() {
        return this.sizeA;
    }

    public final int getSizeB() {
        return this.sizeB;
    }

    public final boolean isEnabledD() {
        return this.enabledD;
    }

    public final long getTimeoutB() {
        return this.timeoutB;
    }

    public final int getSizeC() {
        return this.sizeC;
    }

    public final int getSizeD() {
        return this.sizeD;
    }

    public final boolean isEnabledG() {
        return this.enabledG;
    }

    public final boolean isEnabledH() {
        return this.enabledH;
    }

    public final long getTimeoutC() {
        return this.timeoutC;
    }

    public final int getSizeE() {
        return this.sizeE;
    }

    public final boolean isEnabledE() {
        return this.enabledE;
    }

    public final boolean isEnabledF() {
        return this.enabledF;
    }

    @Override
    public final String toString() {
        return "";
    }

    /**
     * Compares the fields one by one in constructor order and returns false at the first mismatch.
     * Null and objects of any other class are unequal because instanceof is false for them.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CaptureOptions)) {
            return false;
        }
        CaptureOptions other2 = (CaptureOptions) other;
        if (this.enabledA != other2.enabledA) {
            return false;
        }
        if (this.timeoutA != other2.timeoutA) {
            return false;
        }
        if (this.sizeA != other2.sizeA) {
            return false;
        }
        if (this.sizeB != other2.sizeB) {
            return false;
        }
        if (this.enabledD != other2.enabledD) {
            return false;
        }
        if (this.timeoutB != other2.timeoutB) {
            return false;
        }
        if (this.sizeC != other2.sizeC) {
            return false;
        }
        if (this.sizeD != other2.sizeD) {
            return false;
        }
        if (this.enabledG != other2.enabledG) {
            return false;
        }
        if (this.enabledH != other2.enabledH) {
            return false;
        }
        if (this.timeoutC != other2.timeoutC) {
            return false;
        }
        if (this.sizeE != other2.sizeE) {
            return false;
        }
        if (this.enabledE != other2.enabledE) {
            return false;
        }
        return this.enabledF == other2.enabledF;
    }

    /**
     * Uses the usual multiply-by-31 fold in the same field order as equals, and int overflow wraps
     * silently. Booleans contribute 1231 for true and 1237 for false. For example, enabledA true
     * and timeoutA 5000 give 1231 * 31 + 5000 = 43161 before sizeA is folded in.
     */
    @Override
    public final int hashCode() {
        return ((((((((((((Boolean.hashCode(this.enabledA) * 31 + Long.hashCode(this.timeoutA)) * 31
                + Integer.hashCode(this.sizeA)) * 31 + Integer.hashCode(this.sizeB)) * 31 + Boolean.hashCode(this.enabledD))
                * 31 + Long.hashCode(this.timeoutB)) * 31 + Integer.hashCode(this.sizeC)) * 31
                + Integer.hashCode(this.sizeD)) * 31 + Boolean.hashCode(this.enabledG)) * 31
                + Boolean.hashCode(this.enabledH)) * 31 + Long.hashCode(this.timeoutC)) * 31 + Integer.hashCode(this.sizeE))
                * 31 + Boolean.hashCode(this.enabledE)) * 31 + Boolean.hashCode(this.enabledF);
    }
}
