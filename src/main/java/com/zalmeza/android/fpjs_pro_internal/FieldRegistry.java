package com.zalmeza.android.fpjs_pro_internal;

import java.lang.reflect.Field;

/**
 * Holds the static field that D8871, setPivotYN16904 and component5 look up reflectively.
 */
public final class FieldRegistry {
    public static final Field[] fields = new Field[1];
}
