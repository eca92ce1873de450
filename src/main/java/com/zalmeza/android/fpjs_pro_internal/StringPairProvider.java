/*
 * Contract for an object that supplies two strings, a first and a second.
 */
package com.zalmeza.android.fpjs_pro_internal;

public interface StringPairProvider {

    String getFirst();

    String getSecond();
}
