/*
 * Builds a SensorSourceProvider over a SensorManager, using options given through withOptions or,
 * when none or null was given, the default passed to the constructor; withOptions also advances
 * two private static counters.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.hardware.SensorManager;

public final class SensorSourceBuilder {
    private static int sequence;
    private static int stateFlag = 1;
    private CaptureOptions options;
    private final SensorManager sensorManager;
    private final CaptureOptions defaultListener;

    public SensorSourceBuilder(SensorManager sensorManager, CaptureOptions defaultListener) {
        this.sensorManager = sensorManager;
        this.defaultListener = defaultListener;
    }

    public final SensorSourceBuilder withOptions(CaptureOptions captureOptions) {
        int i = 2 % 2;
        int next = sequence + 107;
        int reduced = next % 128;
        stateFlag = reduced;
        // sequence starts at 0 and each call adds 107 then 55 modulo 128, keeping it even, so next
        // is always odd and this branch is not reached; from 0, next is 107 and sequence becomes
        // 34.
        if (next % 2 == 0) {
            this.options = captureOptions;
            throw null;
        }
        this.options = captureOptions;
        reduced += 55;
        sequence = reduced % 128;
        int parity = reduced % 2;
        return this;
    }

    public final SensorSourceProvider build() {
        CaptureOptions captureOptions = this.options;
        if (captureOptions == null) {
            captureOptions = this.defaultListener;
        }
        return (SensorSourceProvider) new SensorSourceImpl(sensorManager, captureOptions);
    }
}
