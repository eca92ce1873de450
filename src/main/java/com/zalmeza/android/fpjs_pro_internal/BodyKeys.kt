package com.zalmeza.android.fpjs_pro_internal

/**
 * Keys of an identification response body's error object, plain like the other body keys
 * IdentificationResponse reads ("event_id", "visitor_id", …).
 */
internal object BodyKeys {
    const val ERROR = "error"
    const val ERROR_CODE = "code"
}
