package com.zalmeza.android.fpjs_pro_internal

import android.util.Base64
import java.nio.ByteBuffer

internal object CertificateEncoder {

    private val tag: String = ConstantsHolder.Tag.value

    fun encodeChain(chain: CertificateChain, options: CaptureOptions): Signal<String> {
        // A null flag counts as enabled; only an explicit false fails, as ClientError.
        if (options.isEnabledA == false) {
            return Signal.Failure(tag, null, StatusCode.Failure.ClientError)
        }
        // Any exception here, including from the !! on a null chain or certificate, is captured
        // and reported as Cancelled.
        val encoded = runCatching {
            // Every encoded certificate is preceded by the bytes of its length
            val chainEncoded = chain.certificates!!.map {
                it.encoded!!
            }.map { byteArray ->
                listOf(
                    LengthBytes.encode(byteArray.size),
                    byteArray
                )
            }.flatten()
            chainEncoded
                .fold(ByteBuffer.allocate(chainEncoded.sumOf { it.size })) { buffer, byteArray ->
                    buffer.put(byteArray)
                }.let {
                    Base64.encodeToString(it.array(), Base64.NO_WRAP)
                }
        }
        return when (val b = wrapResult(encoded)) {
            is Success -> Signal.Success(tag, b.value)
            is Err -> Signal.Failure(tag, null, StatusCode.Failure.Cancelled)
        }
    }
}
