/*
 * Contract for an object that exposes a title string and a value string.
 */
package com.zalmeza.android.fpjs_pro_internal;

public interface TitledValue {
    String getTitle();
    String getValue();
}
