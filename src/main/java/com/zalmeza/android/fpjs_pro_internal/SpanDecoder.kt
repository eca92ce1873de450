package com.zalmeza.android.fpjs_pro_internal

/**
 * [ByteCipher] over a codec that reports failures as Err: the failure is thrown, so
 * JsonResponseParser returns it as its own Err.
 */
internal class SpanDecoder<C>(private val codec: C) : ByteCipher where C : ByteEncryptor, C : ByteDecryptor {

    override fun decode(data: ByteArray): ByteArray = unwrap(codec.decrypt(data))

    override fun encode(data: ByteArray): ByteArray = unwrap(codec.encrypt(data))

    private fun unwrap(outcome: Outcome<ByteArray, Throwable>): ByteArray = when (outcome) {
        is Success -> outcome.value
        is Err -> throw outcome.value
    }
}
