package com.zalmeza.android.fpjs_pro_internal;

/**
 * Gives the seed string SignalReader reads; null when there is none.
 */
public interface SeedProvider {
    String getSeed();
}
