/*
 * Stores this class's static int field in slot 0 of FieldRegistry.fields, so cacheField must run
 * before that slot is read.
 */
package com.zalmeza.android.fpjs_pro_internal;

public class D8871 {
    // Looked up reflectively by its name in cacheField()
    public static int D8871 = 9;

    public static void cacheField() {
        try {
            Class<?> fieldOwner = Class.forName("com.zalmeza.android.fpjs_pro_internal.D8871");
            FieldRegistry.fields[0] = fieldOwner.getDeclaredField("D8871");
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The erased generic cast lets any Throwable, checked or not, escape undeclared.
     */
    private static <Quad extends Throwable> RuntimeException rethrow(Throwable throwable) throws Quad {
        throw (Quad) throwable;
    }

}
