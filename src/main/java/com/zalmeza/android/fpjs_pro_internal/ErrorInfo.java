/*
 * Contract exposing a message and an Outcome typed by Integer and Throwable.
 */
package com.zalmeza.android.fpjs_pro_internal;

public interface ErrorInfo {
    String getMessage();
    Outcome<Integer, Throwable> getResult();
}
