package com.zalmeza.android.fpjs_pro_internal

// Hidden strings: the decoding step is not written and throws UnsupportedOperationException.

/**
 * The hidden parts of ContentResolverDigestProbe's query: the content URI and the marker passed as
 * its selection argument.
 */
internal object DigestQueryConfig {

    fun envelope(): String = decode()

    fun marker(): String = decode()

    private fun decode(): String = throw UnsupportedOperationException("hidden strings are not decoded")
}
