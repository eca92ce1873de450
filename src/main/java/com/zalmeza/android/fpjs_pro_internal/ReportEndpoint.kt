package com.zalmeza.android.fpjs_pro_internal

// Hidden values of the report endpoint and the record store; their encoded text is in no file here, so each accessor decodes nothing and throws UnsupportedOperationException.

/**
 * The report request's URL template (a bucket number, then the API key), the range the bucket is
 * drawn from, and the name the request records are stored under.
 */
internal object ReportEndpoint {
    val template: String
        get() = throw UnsupportedOperationException()

    val buckets: IntRange
        get() = throw UnsupportedOperationException()

    val storeKey: String
        get() = throw UnsupportedOperationException()
}
