package com.zalmeza.android.fpjs_pro_internal

/**
 * Fetches the report: a GET to the URL the builder gives, with no headers and no body.
 */
internal class ReportRequestClient(
    private val viewFactory: ViewFactory,
    private val urlQueryBuilder: UrlQueryBuilder,
) {
    fun request(): ResultHolder = viewFactory.request(FingerprintAttributes(urlQueryBuilder))
}
