package com.zalmeza.android.fpjs_pro_internal

internal object DefaultComponentFactory : Function0<XorFrameCodec> {

    override fun invoke(): XorFrameCodec {
        return createComponent()
    }

    fun createComponent(): XorFrameCodec {
        // One DeflateCodec instance is passed as both of the codec's first two arguments.
        val cipher = DeflateCodec()
        return XorFrameCodec(cipher, cipher, false)
    }
}
