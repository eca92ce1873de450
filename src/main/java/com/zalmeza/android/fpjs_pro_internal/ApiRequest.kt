/*
 * Describes one API request to a client. The identifier is the endpoint URL with query parameters
 * added. The headers are a fixed one-entry map. The body map is built fresh on each
 * getCertificateInfo call from the constructor values, followed by the results that requestFactory
 * returns for the given certificate chain. No state changes after construction, so calls can come
 * in any order.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.net.Uri

internal class ApiRequest(
    private val endpoint: String,
    private val requestType: String,
    private val requestId: String?,
    private val secondaryId: String?,
    private val tertiaryId: String?,
    private val requestFactory: (CertificateChain) -> List<ApiResult<*>>,
    private val extras: Map<String, Any>,
    private val flags: String,
    private val aliasMapping: List<Pair<String, String>>,
    private val methodTag: String
) : ClientInfoSource {

    private val bridgeFactory: ReflectionBridge.Secondary = ReflectionBridge.Secondary

    /**
     * Built once at construction, so getHeaders returns the same single-entry map on every call.
     */
    private val headers: Map<String, String> = mapOf(
        StateSingletons.SingletonState39.value to StateSingletons.SingletonState11.value
    )

    override fun getIdentifier(): String = identifierValue

    override fun getHeaders(): Map<String, String> {
        return headers
    }

    override fun getReflectionBridge(): ReflectionBridge = defaultBridge

    /**
     * Each id slot always gets an entry. A present id gives a map with Slot01 = 0 and StateSlot48
     * = the id, while a missing one gives Slot01 = -1; for example requestId "abc" yields {Slot01:
     * 0, StateSlot48: "abc"}, and null or "" yields {Slot01: -1}.
     */
    override fun getCertificateInfo(chain: CertificateChain): Map<String, Any?> {
        val map: MutableMap<String, Any?> = HashMap()
        map.put(SharedStrings.getPrimaryValue(), requestType)

        if (requestId != null && requestId.isNotEmpty()) {
            // Three ticks are taken before the call and a fourth inside it, and they are passed in
            // the order first, fourth, third, second.
            val first = nextTick()
            val second = nextTick()
            val third = nextTick()
            map.put(
                SharedStrings.dispatch(first, 942616076, nextTick(), third, second, arrayOf<Any?>(), -942616075) as String,
                mapOf(
                    ConstantsHolder.Slot01.value to 0,
                    StateSingletons.StateSlot48.value to requestId
                )
            )
        } else {
            val first = nextTick()
            val second = nextTick()
            val third = nextTick()
            map.put(
                SharedStrings.dispatch(first, 942616076, nextTick(), third, second, arrayOf<Any?>(), -942616075) as String,
                mapOf(ConstantsHolder.Slot01.value to -1)
            )
        }

        if (secondaryId != null && secondaryId.isNotEmpty()) {
            val first = nextTick()
            val second = nextTick()
            val third = nextTick()
            map.put(
                SharedStrings.dispatch(first, -996156667, nextTick(), third, second, arrayOf<Any?>(), 996156671) as String,
                mapOf(ConstantsHolder.Slot01.value to 0, StateSingletons.StateSlot48.value to secondaryId)
            )
        } else {
            val first = nextTick()
            val second = nextTick()
            val third = nextTick()
            map.put(
                SharedStrings.dispatch(first, -996156667, nextTick(), third, second, arrayOf<Any?>(), 996156671) as String,
                mapOf(ConstantsHolder.Slot01.value to -1)
            )
        }

        // Null and empty tertiaryId both produce the same -1 placeholder.
        if (tertiaryId != null) {
            if (tertiaryId.isEmpty()) {
                map.put(SharedStrings.getTertiaryValue(), mapOf(ConstantsHolder.Slot01.value to -1))
            } else {
                map.put(SharedStrings.getTertiaryValue(), mapOf(ConstantsHolder.Slot01.value to 0, StateSingletons.StateSlot48.value to tertiaryId))
            }
        } else {
            map.put(SharedStrings.getTertiaryValue(), mapOf(ConstantsHolder.Slot01.value to -1))
        }

        // Unlike the id slots, an empty methodTag adds no entry at all.
        if (methodTag.length > 0) {
            val first = nextTick()
            val second = nextTick()
            val third = nextTick()
            map.put(
                SharedStrings.dispatch(first, 1693853808, nextTick(), third, second, arrayOf<Any?>(), -1693853808) as String,
                methodTag
            )
        }

        if (!extras.isEmpty()) {
            map.put(SharedStrings.getQuaternaryValue(), extras)
        }

        // Each alias pair is joined with a slash, so ("a", "b") becomes "a/b".
        if (!aliasMapping.isEmpty()) {
            val first = nextTick()
            val second = nextTick()
            val third = nextTick()
            val key = SharedStrings.dispatch(first, -1450026392, nextTick(), third, second, arrayOf<Any?>(), 1450026395) as String
            map.put(key, aliasMapping.map { it.first + "/" + it.second })
        }

        // These results are added last, so a result whose name matches an earlier key replaces
        // that entry, and among results with the same name the later one wins.
        requestFactory(chain).forEach {
            map.put(it.name, it.toJson())
        }
        return map
    }

    // Endpoint URL with the encoded flags and the request type as query parameters.
    private val identifierValue: String
        get() {
            // Recomputed on every getIdentifier call; flags pass through
            // HexRangeHolder.withBasePath before being appended, and Uri.Builder encodes both
            // values.
            val uri = Uri.parse(endpoint)
            val builder = uri.buildUpon()
            builder.appendQueryParameter(StateSingletons.SingletonState34.value, HexRangeHolder.withBasePath(flags))
            builder.appendQueryParameter(StateSingletons.RequestTypeSlot.value, requestType)
            return builder.build().toString()
        }

    /**
     * Returns the shared Secondary object, so every getReflectionBridge call gets the same
     * instance.
     */
    private val defaultBridge: ReflectionBridge.Secondary
        get() = bridgeFactory
}
/**
 * Another name for ApiRequest, with no separate type behind it.
 */
internal typealias IdentifyRequest = ApiRequest
