/*
 * Abstract generic holder for error outcomes, passed straight to ResultHolder.
 */
package com.zalmeza.android.fpjs_pro_internal

internal abstract class ErrorResponse<T>(
    bytes: ByteArray?,
    statusCode: Int?,
    error: Throwable?,
) : ResultHolder(bytes, statusCode, error)
