package com.zalmeza.android.fpjs_pro_internal;

/**
 * Turns the text output ResultLookup's shell command gives into the file's times.
 */
public interface TokenStore {
    Outcome<FileTimes, Throwable> load(String output);
}
