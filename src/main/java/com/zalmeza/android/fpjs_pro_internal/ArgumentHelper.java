/*
 * Supplies two timing readings: wall-clock milliseconds, with any thrown error wrapped as a Kotlin
 * Result failure before OutcomeUtils unwraps it, and process CPU time that is re-read only once
 * per 7049932 calls.
 */
package com.zalmeza.android.fpjs_pro_internal;

import kotlin.Result;
import kotlin.ResultKt;

public final class ArgumentHelper {
    public static int counter;
    public static int cachedElapsedCpu;

    public static final Long currentTimeMillis() {
        Object result;
        try {
            Result.Companion companion = Result.Companion;
            result = (Long.valueOf(System.currentTimeMillis()));
        } catch (Throwable error) {
            Result.Companion companion2 = Result.Companion;
            result = (ResultKt.createFailure(error));
        }
        return OutcomeUtils.getValueOrNull(ResultUtils.wrapResult(result));
    }

    public static int getElapsedCpuTime() {
        int i = counter;
        // counter starts at 0, so the first call samples; the next 7049931 calls return the cached
        // value.
        int remainder = i % 7049932;
        counter = i + 1;
        if (remainder != 0) {
            return cachedElapsedCpu;
        }
        cachedElapsedCpu = (int) android.os.Process.getElapsedCpuTime();
        return cachedElapsedCpu;
    }
}
