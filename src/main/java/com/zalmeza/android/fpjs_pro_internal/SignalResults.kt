/*
 * Each public toApiResult pairs one signal type with a result key and an emptiness check, then
 * hands both to one of the private extension helpers at the bottom. Those helpers accept a
 * nullable Provider, read its value only when the provider is present, and build either a
 * Signal.Success or a Signal.Failure with status Cancelled. List signals go through toListResult,
 * which turns each element into a map of named fields. The CPU signal is the one case with custom
 * mapping: it splits per-processor property pairs into common and per-group parts.
 */
package com.zalmeza.android.fpjs_pro_internal

/**
 * Converts collected signals into [ApiResult] values. A signal that is missing or whose
 * value counts as empty becomes an error result; any other signal becomes a success
 * carrying its (optionally mapped) value.
 */

fun toApiResult(signal: StringDecoder?): ApiResult<Any?> {
    return signal.toResult(ConstantsHolder.TextKey.value) { it.isEmpty() }
}

fun toApiResult(signal: StringSignal?): ApiResult<Any?> {
    return signal.toResult(ConstantsHolder.StringKey.value) { it.isEmpty() }
}

fun toApiResult(signal: ObfuscatedLongHolder?): ApiResult<Any?> {
    return signal.toResult(ConstantsHolder.LongKey.value) { it == 0L }
}

fun toApiResult(signal: ConstantStringSignal?): ApiResult<Any?> {
    return signal.toResult(StateSingletons.LabelKey.value) { it.isEmpty() }
}

fun toApiResult(signal: ListSupplierSignal?): ApiResult<List<Any?>> {
    // No emptiness check is passed here, so an empty list still yields a success with an empty
    // list; only a null provider fails.
    return signal.toListResult(StateSingletons.EntryListKey.value) { entry: CameraInfo ->
        mapOf(
            ConstantsHolder.ValueField.value to entry.cameraName,
            ConstantsHolder.SourceField.value to entry.cameraType,
            ConstantsHolder.DetailsField.value to entry.cameraOrientation,
        )
    }
}

internal fun toApiResult(signal: CpuInfoProvider?): ApiResult<Any?> {
    return signal.toResult(
        ConstantsHolder.PropertyGroupsKey.value,
        { it == CpuInfo.EMPTY },
        { propertyGroups ->
            val properties = propertyGroups.commonInfo
            // A pair counts as common only if it occurs groupCount times. For example, groups
            // [(a,1),(b,2)] and [(a,1),(b,3)] give groupCount 2, so (a,1) is common and (b,2) and
            // (b,3) are not; with no groups nothing is common.
            val groupCount = propertyGroups.perProcessorInfo.size
            // Pairs that occur in every group are reported once as common properties.
            val commonPairs = propertyGroups.perProcessorInfo.flatten()
                .groupBy { it }
                .filter { it.value.size == groupCount }
                .map { it.key }
            // Filtering uses only the keys, so in a group every pair whose key is common is
            // removed, even when its value differs from the common one.
            val commonKeys = commonPairs.map { it.first }.toSet()
            val distinctGroups = propertyGroups.perProcessorInfo.map { group ->
                group.filter { !commonKeys.contains(it.first) }
            }
            // toMap keeps the last value when a list holds the same key more than once.
            mapOf(
                ConstantsHolder.AllPropertiesField.value to properties.toMap(),
                ConstantsHolder.CommonPropertiesField.value to commonPairs.toMap(),
                ConstantsHolder.DistinctPropertiesField.value to distinctGroups.map { it.toMap() },
            )
        }
    )
}

fun toApiResult(signal: ListSignal?): ApiResult<List<Any?>> {
    return signal.toListResult(ConstantsHolder.ItemListKey.value) { item: InputDeviceData ->
        mapOf(
            ConstantsHolder.NameField.value to item.name,
            ConstantsHolder.ValueField.value to item.vendor,
        )
    }
}

fun toApiResult(signal: ListHolder?): ApiResult<List<Any?>> {
    return signal.toListResult(ConstantsHolder.RecordListKey.value) { record: KeyValuePair ->
        mapOf(
            ConstantsHolder.KindField.value to record.key,
            ConstantsHolder.NameField.value to record.value,
        )
    }
}

fun toApiResult(signal: IntegerSignal?): ApiResult<Any?> {
    return signal.toResult(ConstantsHolder.IntKey.value) { it == 0 }
}

fun toApiResult(signal: StringHolder?): ApiResult<Any?> {
    return signal.toResult(StateSingletons.NameKey.value) { it.isEmpty() }
}

fun toApiResult(signal: StringSupplier?): ApiResult<Any?> {
    return signal.toResult(ConstantsHolder.DescriptionKey.value) { it.isEmpty() }
}

fun toApiResult(signal: RandomStringSignal?): ApiResult<Any?> {
    return signal.toResult(ConstantsHolder.IdentifierKey.value) { it.isEmpty() }
}

fun toApiResult(signal: TimestampHolder?): ApiResult<Any?> {
    return signal.toResult(StateSingletons.CountKey.value) { it == 0L }
}

private fun <T, L : List<T>> Provider<out L>?.toListResult(
    signalName: String,
    shouldBeMappedToNull: (L) -> Boolean,
    valueMapper: (T) -> Any?
): ApiResult<List<Any?>> {
    // The short-circuit matters: value is read and tested only after the receiver is known to be
    // non-null.
    return if (this != null && !shouldBeMappedToNull(value)) {
        Signal.Success(
            signalName,
            value.map(valueMapper)
        )
    } else {
        Signal.Failure(signalName, null, StatusCode.Failure.Cancelled)
    }
}

private fun <T, L : List<T>> Provider<out L>?.toListResult(
    signalName: String,
    valueMapper: (T) -> Any?
): ApiResult<List<Any?>> {
    // The constant false predicate means no list value is ever treated as empty.
    return toListResult(
        signalName,
        { false },
        valueMapper
    )
}

private fun <T> Provider<out T>?.toResult(
    signalName: String,
    shouldBeMappedToNull: (T) -> Boolean,
    valueMapper: (T) -> Any?
): ApiResult<Any?> {
    return if (this != null && !shouldBeMappedToNull(value)) {
        Signal.Success(
            signalName,
            valueMapper(value)
        )
    } else {
        Signal.Failure(signalName, null, StatusCode.Failure.Cancelled)
    }
}

private fun <T> Provider<out T>?.toResult(
    signalName: String,
    shouldBeMappedToNull: (T) -> Boolean,
): ApiResult<Any?> {
    // The identity mapper passes the provider's value into the success result unchanged.
    return toResult(
        signalName,
        shouldBeMappedToNull
    ) { it }
}
