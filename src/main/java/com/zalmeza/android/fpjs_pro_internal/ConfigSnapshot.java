/*
 * Immutable holder pairing a sample rate with a nullable Long and a response context, the latter
 * two exposed only through package-private fields.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ConfigSnapshot {

    final Long value;

    final ResponseContext metrics;

    private final int sampleRate;

    public ConfigSnapshot(int sampleRate, Long value, ResponseContext requestMetrics) {
        this.sampleRate = sampleRate;
        this.value = value;
        this.metrics = requestMetrics;
    }

    public final int getSampleRate() {
        return this.sampleRate;
    }
}
