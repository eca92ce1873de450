/*
 * Turns an outcome of virtual display records into an ApiResult of maps under one result key. On
 * success each VirtualDisplayInfo becomes a five-entry map through toEventMap, which reads two of
 * its values through dispatch. On failure no value is returned, and the DisplayResult only decides
 * the status code.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.lanmelix.android.FeatureNotEnabled

internal object EventListResultMapper {

    /**
     * Tag for every Success and Failure this object builds.
     */
    private val resultKey: String = StateSingletons.Unavailable.value

    fun toResponse(outcome: Outcome<out List<VirtualDisplayInfo>, out DisplayProvider.DisplayResult>): ApiResult<List<Map<String, Any?>>> {
        return when (outcome) {
            is Ok -> {
                val records = outcome.value
                // Record order is kept, and an empty list still yields Success with an empty list.
                Signal.Success(resultKey, records.map {
                    it.toEventMap()
                })
            }
            is Err -> {
                nextTick()
                nextTick()
                val error = outcome.error
                // Unavailable is reported as ServerError; every other DisplayResult becomes
                // Unknown, and its detail is dropped.
                when (error) {
                    is DisplayProvider.DisplayResult.Unavailable -> {
                        Signal.Failure(resultKey, null, StatusCode.Failure.ServerError)
                    }
                    else -> {
                        Signal.Failure(resultKey, null, StatusCode.Failure.Unknown)
                    }
                }
            }
        }
    }

    private fun VirtualDisplayInfo.toEventMap(): Map<String, Any?> {
        val typeEntry = StateSingletons.TypeKey.value to id

        // Dispatched lookup of the record's name.
        val nameKey = StateSingletons.NameKey.value
        val nameArgs = arrayOf<Any?>(this)
        val nameSelector1 = FeatureNotEnabled.totalMemoryCached()
        val nameSelector2 = FeatureNotEnabled.totalMemoryCached()
        val nameSelector3 = FeatureNotEnabled.totalMemoryCached()
        // 73214927 + -73214927 = 0, so dispatch returns display.name, cast to String?.
        val nameEntry = nameKey to (dispatch(
            FeatureNotEnabled.totalMemoryCached(),
            73214927,
            -73214927,
            nameArgs,
            nameSelector2,
            nameSelector3,
            nameSelector1
        ) as String?)

        // Dispatched lookup of the record's count.
        val countKey = StateSingletons.CountKey.value
        val countArgs = arrayOf<Any?>(this)
        val countSelector1 = FeatureNotEnabled.totalMemoryCached()
        val countSelector2 = FeatureNotEnabled.totalMemoryCached()
        val countSelector3 = FeatureNotEnabled.totalMemoryCached()
        // -957584253 + 957584255 = 2, so this entry holds display.type. The cast throws
        // ClassCastException unless that value is null or an Int.
        val countEntry = countKey to (dispatch(
            FeatureNotEnabled.totalMemoryCached(),
            -957584253,
            957584255,
            countArgs,
            countSelector2,
            countSelector3,
            countSelector1
        ) as Int?)

        // With mapOf, if two of these keys were equal, the later pair would replace the earlier
        // one.
        return mapOf(
            typeEntry,
            nameEntry,
            countEntry,
            StateSingletons.SourceKey.value to state,
            StateSingletons.DetailsKey.value to flags
        )
    }

    /**
     * Reads the field of args[0] that selector + offset name: 0 the name, 2 the type. The noise
     * arguments pick nothing.
     */
    private fun dispatch(noise: Int, selector: Int, offset: Int, args: Array<Any?>, vararg unused: Int): Any? {
        // Both callers pass the receiver record as args[0]; any other value fails this cast.
        val display = args[0] as VirtualDisplayInfo
        return when (selector + offset) {
            0 -> display.name
            // Any other sum throws, so a changed selector or offset at a call site fails at
            // runtime.
            2 -> display.type
            else -> throw IllegalArgumentException()
        }
    }
}
