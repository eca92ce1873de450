/*
 * Creates a KeyValuePair2 from the one string value passed to create.
 */
package com.zalmeza.android.fpjs_pro_internal;

public interface PairFactory {
    KeyValuePair2 create(String value);
}
