/*
 * Converts lists of DeviceInfo to and from UTF-8 bytes holding a JSON array, with one object per
 * device. Field names come lazily from holder objects. Both directions must share the same eleven
 * keys, so changing a key makes earlier bytes unreadable. Each direction catches any thrown
 * exception and returns it as an Outcome failure instead of throwing.
 */
package com.zalmeza.android.fpjs_pro_internal

import org.json.JSONArray

internal class ResultJsonCodec {

    /**
     * Each key is resolved only on first use. keyNine holds the code that DeviceInfo exposes
     * through getCode and setCode rather than through a constructor parameter.
     */
    private val keyOne by lazy { ConstantsHolder.Slot03.value }
    private val keyTwo by lazy { ConstantsHolder.Slot12.value }
    private val keyThree by lazy { StateSingletons.StateSlot40.value }
    private val keyFour by lazy { ConstantsHolder.Slot15.value }
    private val keyFive by lazy { ConstantsHolder.Slot05.value }
    private val keySix by lazy { ConstantsHolder.Slot04.value }
    private val keySeven by lazy { ConstantsHolder.Slot08.value }
    private val keyEight by lazy { ConstantsHolder.Slot02.value }
    private val keyNine by lazy { ConstantsHolder.Slot06.value }
    private val keyTen by lazy { ConstantsHolder.Slider.value }
    private val keyEleven by lazy { ConstantsHolder.Slot10.value }

    /**
     * For example, two devices produce a two-element JSON array string encoded as UTF-8.
     * runCatching catches an exception from any step, and wrapResult turns the caught exception
     * into the returned Outcome.
     */
    fun serialize(json: List<DeviceInfo>): Outcome<ByteArray, Throwable> =
        runCatching {
            json.map { file ->
                mapOf(
                    keyOne to file.manufacturer,
                    keyTwo to file.model,
                    keyThree to file.sdkVersion,
                    keyFour to file.totalMemory,
                    keyFive to file.freeMemory,
                    keySix to file.usedMemory,
                    keySeven to file.bootTime,
                    keyEight to file.diskTotal,
                    keyNine to file.getCode(),
                    keyTen to file.diskFree,
                    keyEleven to file.serial,
                )
            }.let(::JSONArray)
                .toString()
                .toByteArray(Charsets.UTF_8)
        }.wrapResult()

    fun deserialize(json: ByteArray): Outcome<List<DeviceInfo>, Throwable> =
        runCatching {
            // getJSONObject throws on an element that is not an object, and that failure ends the
            // whole decode rather than skipping the element.
            JSONArray(String(json, Charsets.UTF_8))
                .let { array ->
                    (0 until array.length())
                        .mapNotNull { index -> array.getJSONObject(index) }
                }
                .mapNotNull { obj ->
                    val result = DeviceInfo(
                        manufacturer = obj.getStringSafe(keyOne),
                        model = obj.getStringSafe(keyTwo),
                        sdkVersion = obj.getIntSafe(keyThree),
                        totalMemory = obj.getLongSafe(keyFour),
                        freeMemory = obj.getLongSafe(keyFive),
                        usedMemory = obj.getLongSafe(keySix),
                        bootTime = obj.getLongSafe(keySeven),
                        diskTotal = obj.getLongSafe(keyEight),
                        diskFree = obj.getLongSafe(keyTen),
                        serial = obj.getStringSafe(keyEleven),
                    )

                    // The code is applied after construction, and only when the keyNine lookup
                    // yields a non-null int. Otherwise the object keeps whatever code the
                    // constructor left.
                    result.also { _ ->
                        obj.getIntSafe(keyNine)?.let { code -> result.setCode(code) }
                    }
                }
        }.wrapResult()
}
