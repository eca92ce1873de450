/*
 * Holds the value of a successful Outcome, with equality based on that value and an Ok(...) string
 * form.
 */
package com.zalmeza.android.fpjs_pro_internal

public class Success<out T>(@JvmField val value: T) : Outcome<T, Nothing>() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Success<*>

        return value == other.value
    }

    override fun hashCode(): Int {
        // A null value hashes to 0, consistent with equals, under which two Success(null) are
        // equal.
        return value?.hashCode() ?: 0
    }

    override fun toString(): String = "Ok($value)"
}

/**
 * Other names of Success in its callers.
 */
public typealias Ok<T> = Success<T>
public typealias OutcomeSuccess<T> = Success<T>
