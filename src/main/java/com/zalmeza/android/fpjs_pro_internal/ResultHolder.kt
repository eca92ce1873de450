package com.zalmeza.android.fpjs_pro_internal

/**
 * What one request gave: the response bytes and status code, or the failure, with the request's metrics.
 */
internal open class ResultHolder(
    private val bytes: ByteArray?,
    private val statusCode: Int?,
    private val error: Throwable? = null,
    @JvmField val metrics: ResponseContext? = null,
) {
    fun body(): ByteArray? = bytes

    fun code(): Int? = statusCode

    fun failure(): Throwable? = error
}
