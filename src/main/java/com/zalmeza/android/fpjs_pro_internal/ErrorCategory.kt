package com.zalmeza.android.fpjs_pro_internal

/**
 * Categories of request errors, each with its string value.
 */
internal enum class ErrorCategory(val value: String) {
    /**
     * Each value equals its constant name, so either can be used.
     */
    DNS("DNS"),
    CONNECT("CONNECT"),
    TLS("TLS"),
    WRITE("WRITE"),
    READ("READ"),
    HTTP_STATUS("HTTP_STATUS"),
    INTERNAL("INTERNAL"),
    TIMEOUT_CONFIG("TIMEOUT_CONFIG"),
}

/**
 * The name DiagnosticFormatter and ResponseContext use for ErrorCategory.
 */
internal typealias ErrorType = ErrorCategory
