package com.zalmeza.android.fpjs_pro_internal;

public class setPivotYN16904 {
    /**
     * Public and mutable, so any code can change the value between reads.
     */
    public static int component5 = 9;

    // Stores this class's component5 field for reflective access
    public static void cacheOwnField() {
        try {
            FieldRegistry.fields[0] = Class.forName("com.zalmeza.android.fpjs_pro_internal.setPivotYN16904").getDeclaredField("component5");
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
