/*
 * Reads a typed value from an org.json JSONObject by key, returning null instead of throwing when
 * the key is missing, the value cannot be converted, or json itself is null, because every
 * Throwable is caught and a Kotlin Result failure maps to null.
 */
package com.zalmeza.android.fpjs_pro_internal;

import kotlin.Result;
import kotlin.ResultKt;

import org.json.JSONObject;

public final class JsonExtractorKt {
    public static final String getStringSafe(JSONObject json, String key) {
        Object result;
        Object obj;
        try {
            Result.Companion companion = Result.Companion;
            Object raw = json.get(key);
            // A present but non-String value, such as the number 5 or JSONObject.NULL, yields null
            // rather than its text.
            result = (raw instanceof String ? (String) raw : null);
        } catch (Throwable error) {
            Result.Companion companion2 = Result.Companion;
            result = (ResultKt.createFailure(error));
        }
        if (result instanceof Result.Failure) {
            obj = null;
        } else {
            obj = result;
        }
        return (String) obj;
    }

    public static final Boolean getBooleanSafe(JSONObject json, String key) {
        Object result;
        Object obj;
        try {
            Result.Companion companion = Result.Companion;
            // getBoolean also accepts the strings "true" and "false", ignoring case; any other
            // value throws and ends up as null.
            result = (Boolean.valueOf(json.getBoolean(key)));
        } catch (Throwable error) {
            Result.Companion companion2 = Result.Companion;
            result = (ResultKt.createFailure(error));
        }
        if (result instanceof Result.Failure) {
            obj = null;
        } else {
            obj = result;
        }
        return (Boolean) obj;
    }

    public static final Integer getIntSafe(JSONObject json, String key) {
        Object result;
        Object obj;
        try {
            Result.Companion companion = Result.Companion;
            // On Android's org.json a stored double is narrowed, so 3.9 gives 3; non-numeric text
            // throws and returns null.
            result = (Integer.valueOf(json.getInt(key)));
        } catch (Throwable error) {
            Result.Companion companion2 = Result.Companion;
            result = (ResultKt.createFailure(error));
        }
        if (result instanceof Result.Failure) {
            obj = null;
        } else {
            obj = result;
        }
        return (Integer) obj;
    }

    public static final Long getLongSafe(JSONObject json, String key) {
        Object result;
        Object obj;
        try {
            Result.Companion companion = Result.Companion;
            // Works like getIntSafe but as a long, so values beyond the int range, such as
            // 3000000000, come back intact.
            result = (Long.valueOf(json.getLong(key)));
        } catch (Throwable error) {
            Result.Companion companion2 = Result.Companion;
            result = (ResultKt.createFailure(error));
        }
        if (result instanceof Result.Failure) {
            obj = null;
        } else {
            obj = result;
        }
        return (Long) obj;
    }
}
