/*
 * Fills the template's first placeholder with DigestBucket's result for the range and argument,
 * and the second with the argument. It then appends one query parameter, which Uri.Builder
 * encodes, built from param.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.net.Uri

import kotlin.ranges.IntRange

internal class UrlQueryBuilder(
    private val template: String,
    private val argument: String,
    private val param: String,
    private val range: IntRange,
) {

    fun toUrl(): String = template
        .format(
            DigestBucket(range, argument)(),
            argument,
        )
        .let(Uri::parse)
        .buildUpon()
        .appendQueryParameter(
            StateSingletons.SingletonState34.value,
            HexRangeHolder.withBasePath(param),
        )
        .build()
        .toString()
}
