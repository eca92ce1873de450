/*
 * Bundles payload bytes with an optional code, error and ResponseContext, each exposed by a
 * read-only getter over its constructor value.
 */
package com.zalmeza.android.fpjs_pro_internal

/**
 * Only the payload is required; code, error and result default to null when omitted.
 */
internal open class StatusCodeLookup(
    private val payloadData: ByteArray,
    private val codeData: Int? = null,
    private val errorData: Throwable? = null,
    private val resultData: ResponseContext? = null
) {
    public val payload: ByteArray get() = payloadData

    public val code: Int? get() = codeData

    public val error: Throwable? get() = errorData

    public val result: ResponseContext? get() = resultData
}
