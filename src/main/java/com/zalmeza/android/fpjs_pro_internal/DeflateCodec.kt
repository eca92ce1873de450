package com.zalmeza.android.fpjs_pro_internal

/**
 * Raw deflate for the frames' content: encrypt compresses ([DeflateAction]), decrypt inflates ([InflateAction]);
 * what either throws comes back as an Err.
 */
internal class DeflateCodec : ByteEncryptor, ByteDecryptor {
    override fun encrypt(data: ByteArray): Outcome<ByteArray, Throwable> = Outcome.runCatching(DeflateAction(data))

    override fun decrypt(data: ByteArray): Outcome<ByteArray, Throwable> = Outcome.runCatching(InflateAction(data))
}
