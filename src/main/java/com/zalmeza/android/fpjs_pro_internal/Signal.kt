/*
 * Represents one collected signal as either a success with its value or a failure with an optional
 * value and a failure status. The constructor converts the raw value to a JSON-compatible form
 * once. toJson then pairs that form with the status code under two fixed keys and leaves the name
 * out. Equality covers name and raw value, plus status for failures.
 */
package com.zalmeza.android.fpjs_pro_internal

import org.json.JSONObject

public sealed class Signal<T>(
    public val name: String,
    protected val rawValue: T?, val status: StatusCode
) {
    /**
     * JSONObject.wrap returns null for values it cannot convert, so the fallback keeps the JSON
     * entry non-null.
     */
    private val value: Any = JSONObject.wrap(rawValue) ?: JSONObject.NULL

    public fun toJson(): JSONObject {
        return JSONObject(
            mapOf(
                ConstantsHolder.Slot01.value to status.code,
                StateSingletons.StateSlot48.value to value,
            )
        )
    }

    /**
     * Contains successfully collected signal
     */
    public class Success<T>(
        name: String,
        value: T,
    ) : Signal<T>(
        name = name,
        rawValue = value,
        status = StatusCode.Success,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Success<*>) return false
            // Status is not compared because every Success carries StatusCode.Success.
            return name == other.name && rawValue == other.rawValue

        }

        override fun hashCode(): Int {
            var result = name.hashCode()
            // Hashes exactly the fields equals compares, so equal signals hash alike.
            result = 31 * result + (rawValue?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "SignalSuccess(name=$name, value=$rawValue)"
        }
    }

    /**
     * Contains signal collection failure
     */
    public class Failure<T>(
        name: String,
        value: T?,
        status: StatusCode.Failure,
    ) : Signal<T>(
        name = name,
        rawValue = value,
        status = status,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Failure<*>) return false
            return name == other.name && rawValue == other.rawValue && status == other.status
        }

        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + (rawValue?.hashCode() ?: 0)
            result = 31 * result + status.hashCode()
            return result
        }

        override fun toString(): String {
            return "SignalFailure(name=$name, value=$rawValue, s=$status)"
        }
    }
}
