/*
 * Represents an outcome as an integer code: Success carries 0 and the nested Failure objects carry
 * -1 to -4. Each case is a singleton that overrides equals to match by type, with a constant
 * hashCode kept consistent with it.
 */
package com.zalmeza.android.fpjs_pro_internal

public sealed class StatusCode(open val code: Int) {
    object Success : StatusCode(0) {
        override fun equals(other: Any?): Boolean = this === other || other is Success
        override fun hashCode(): Int = 1760430767
        override fun toString(): String = "D8871"
    }

    /**
     * Marking code final fixes each failure's value through the constructor, so deeper subclasses
     * cannot override it.
     */
    sealed class Failure(final override val code: Int) : StatusCode(code) {
        object Cancelled : Failure(-1) {
            override fun equals(other: Any?): Boolean = this === other || other is Cancelled
            override fun hashCode(): Int = -857063736
            override fun toString(): String = "setPivotYN16904"
        }

        object ServerError : Failure(-2) {
            override fun equals(other: Any?): Boolean = this === other || other is ServerError
            override fun hashCode(): Int = 988138177
            override fun toString(): String = "vD14832N6715"
        }

        object ClientError : Failure(-3) {
            override fun equals(other: Any?): Boolean = this === other || other is ClientError
            override fun hashCode(): Int = 988138178
            override fun toString(): String = "D8871"
        }

        /**
         * Unknown takes -4, the lowest of the failure codes shown.
         */
        object Unknown : Failure(-4) {
            override fun equals(other: Any?): Boolean = this === other || other is Unknown
            override fun hashCode(): Int = 988138179
            override fun toString(): String = "component5"
        }
    }
}
