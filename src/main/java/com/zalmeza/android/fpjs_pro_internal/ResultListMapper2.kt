/*
 * Converts a network interface collection result into an ApiResult: success gives one map per
 * interface, and an error gives a Failure with no value and a status code chosen by the error
 * kind.
 */
package com.zalmeza.android.fpjs_pro_internal

/** Maps a network info list result (or its failure) to an [ApiResult] of key/value maps. */
internal object ResultListMapper2 {

    private val resultName: String = SignalKey.NetworkInfoList.key

    @JvmStatic
    fun toApiResult(
        result:
        Result2<List<NetworkInfoHolder.InterfaceInfo>, NetworkInfoHolder.CollectionError>
    ): ApiResult<List<Map<String, Any?>>> = when (val typedResult = result) {
        is Ok -> {
            // Each interface becomes a map of its name, IPv4 and IPv6 addresses under the
            // ItemName, ItemType and ItemValue keys, so an empty list yields a Success with an
            // empty list.
            val list = typedResult.value.map { info ->
                mapOf(
                    SignalKey.ItemName.key to info.name,
                    SignalKey.ItemType.key to info.ipv4Addresses,
                    SignalKey.ItemValue.key to info.ipv6Addresses
                )
            }
            Signal.Success(resultName, list)
        }
        is Err -> {
            // Only Unavailable maps to ServerError; every other CollectionError becomes Cancelled.
            if (typedResult.error is NetworkInfoHolder.CollectionError.Unavailable) Signal.Failure(resultName, null, StatusCode.Failure.ServerError)
            else Signal.Failure(resultName, null, StatusCode.Failure.Cancelled)
        }
    }
}
