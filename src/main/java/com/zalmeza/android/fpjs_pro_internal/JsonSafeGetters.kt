package com.zalmeza.android.fpjs_pro_internal

import org.json.JSONObject

// The safe getters of JsonExtractorKt in the extension form the Kotlin callers use.

internal fun JSONObject.getStringSafe(key: String): String? = JsonExtractorKt.getStringSafe(this, key)

internal fun JSONObject.getIntSafe(key: String): Int? = JsonExtractorKt.getIntSafe(this, key)

internal fun JSONObject.getLongSafe(key: String): Long? = JsonExtractorKt.getLongSafe(this, key)
