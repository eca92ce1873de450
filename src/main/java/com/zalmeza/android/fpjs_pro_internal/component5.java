/*
 * Looks up a declared field of component5 by reflection and stores it in slot 0 of
 * FieldRegistry.fields, rethrowing any failure unchecked.
 */
package com.zalmeza.android.fpjs_pro_internal;

public class component5 {
    public static int state = 9;

    public static void loadField() {
        try {
            FieldRegistry.fields[0] = Class.forName("com.zalmeza.android.fpjs_pro_internal.component5")
                    .getDeclaredField("");
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
