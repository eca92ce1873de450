package com.zalmeza.android.fpjs_pro_internal

import com.lanmelix.android.FeatureNotEnabled

internal object EventListResultMapper {

    private val resultKey: String = StateSingletons.Unavailable.value

    /**
     * Only the Unavailable display result maps to ServerError; every other error maps to Unknown.
     * Records keep their input order.
     */
    fun toResponse(outcome: Outcome<out List<EventRecord>, out EventQuery.DisplayResult>): ApiResult<List<Map<String, Any?>>> {
        return when (outcome) {
            is Ok -> {
                val records = outcome.value
                Signal.Success(resultKey, records.map {
                    it.toEventMap()
                })
            }
            is Err -> {
                ResultHooks.trigger()
                ResultHooks.trigger()
                val error = outcome.error
                when (error) {
                    is EventQuery.DisplayResult.Unavailable -> {
                        Signal.Failure(resultKey, null, StatusCode.Failure.ServerError)
                    }
                    else -> {
                        Signal.Failure(resultKey, null, StatusCode.Failure.Unknown)
                    }
                }
            }
        }
    }

    /**
     * Builds a five-entry map of type, name, count, source and details. Name and count come from
     * dispatch calls cast to nullable types, so either may be null.
     */
    private fun EventRecord.toEventMap(): Map<String, Any?> {
        val typeEntry = StateSingletons.TypeKey.value to type

        // Dispatched lookup of the record's name.
        val nameKey = StateSingletons.NameKey.value
        val nameArgs = arrayOf<Any?>(this)
        val nameSelector1 = FeatureNotEnabled.component5()
        val nameSelector2 = FeatureNotEnabled.component5()
        val nameSelector3 = FeatureNotEnabled.component5()
        // The cast throws if dispatch returns a non-String value.
        val nameEntry = nameKey to (EventRecord.dispatch(
            FeatureNotEnabled.component5(),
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
        val countSelector1 = FeatureNotEnabled.component5()
        val countSelector2 = FeatureNotEnabled.component5()
        val countSelector3 = FeatureNotEnabled.component5()
        val countEntry = countKey to (EventRecord.dispatch(
            FeatureNotEnabled.component5(),
            -957584253,
            957584255,
            countArgs,
            countSelector2,
            countSelector3,
            countSelector1
        ) as Int?)

        // mapOf keeps insertion order; if two keys are equal, the later entry wins.
        return mapOf(
            typeEntry,
            nameEntry,
            countEntry,
            StateSingletons.SourceKey.value to source,
            StateSingletons.DetailsKey.value to details
        )
    }
}
