package com.zalmeza.android.fpjs_pro_internal

public class Err<out E>(@JvmField val value: E) : Result2<Nothing, E>() {
    /**
     * The error, as the callers that know this class as Failure read it.
     */
    val error: E get() = value

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Err<*>) return false
        // Type arguments are ignored; two Errs are equal whenever their values are.
        if (value != other.value) return false
        return true
    }

    override fun hashCode(): Int {
        // A null value hashes to 0, consistent with equals.
        return value?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "Err($value)"
    }
}

/**
 * Other names of Err in its callers.
 */
public typealias Failure<E> = Err<E>
public typealias OutcomeFailure<E> = Err<E>
