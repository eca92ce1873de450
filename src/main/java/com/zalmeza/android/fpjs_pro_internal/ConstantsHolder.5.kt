package com.zalmeza.android.fpjs_pro_internal

// Nested singleton objects (Slot01 to Slot57), each keeping two private counters that its init block sets up.
sealed class ConstantsHolder {
    /**
     * Each nested object runs its init block once, on first access to that object, not when
     * ConstantsHolder itself is loaded.
     */
    object Slot01 : ConstantsHolder() {
        /**
         * Property initializers and the init block run in declaration order, so seed must stay
         * above init to hold its value when next is computed.
         */
        private var seed = 0
        /**
         * The init block assigns state unconditionally, so this starting value never survives
         * initialization.
         */
        private var state = 1

        init {
            val next = seed + 101
            // Every seed is 0 or 1 and the largest added constant is 125, so next is at most 126
            // and the modulo leaves it unchanged. Here state ends as 101.
            state = next % 128
            // The check passes only while seed plus the added constant is odd. Here seed is 0 and
            // 101 is odd, so next is 101 and nothing is thrown. If either value changes parity,
            // this init block throws.
            if (next % 2 == 0) {
                // An exception here escapes the object's static initializer. The first access to
                // Slot01 then fails with ExceptionInInitializerError, later accesses fail with
                // NoClassDefFoundError, and the object never becomes usable.
                throw NullPointerException()
            }
        }
    }

    object Slot02 : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 83
            state = next % 128
            // This slot uses the opposite test because seed is 1. Since 1 + 83 = 84 is even, the
            // not-equal-to-zero test is false. Every checked slot pairs seed 0 with the
            // equal-to-zero test and seed 1 with the not-equal test, and every added constant is
            // odd, so each check passes.
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object Slot03 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 115
            state = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object Slot04 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 7
            state = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object Slot05 : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 97
            state = next % 128
            if (next % 2 != 0) {
                // The exception is thrown directly with this text, and no division happens in this
                // block. The only divisors are the constants 128 and 2. Since 1 + 97 = 98 is even,
                // this branch is not taken.
                throw ArithmeticException("/ by zero")
            }
        }
    }

    object Slot06 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 81
            state = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object Slot07 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 111
            state = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object Slot08 : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 61
            state = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object Slot09 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 109
            state = next % 128
            if (next % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
        }
    }

    object Slot10 : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            // This is the largest value in the file. 1 + 125 = 126, still below 128, so state ends
            // as 126.
            val next = seed + 125
            state = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object Slot11 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 41
            state = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object Slot12 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 81
            state = next % 128
            if (next % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
        }
    }

    object Slot13 : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            // No parity check follows, so this init block cannot throw. 1 + 59 = 60, so state ends
            // as 60.
            val next = seed + 59
            state = next % 128
        }
    }

    object Slot14 : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 33
            state = next % 128
            if (next % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
        }
    }

    object Slot15 : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 117
            state = next % 128
        }
    }

    object Slot16 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 75
            state = next % 128
            if (next % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
        }
    }

    object Slot17 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 57
            state = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object Slot18 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 37
            state = next % 128
        }
    }

    object Slot19 : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 99
            state = next % 128
            if (next % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
        }
    }

    object Slot20 : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 119
            state = next % 128
        }
    }

    object Slot21 : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 83
            state = next % 128
        }
    }

    object Slot22 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 7
            state = next % 128
        }
    }

    object Slot23 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 35
            state = next % 128
        }
    }

    object Slot24 : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 3
            state = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object Slot25 : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 73
            state = next % 128
            if (next % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
        }
    }

    object Slot26 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 115
            state = next % 128
        }
    }

    object Slot27 : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 9
            state = next % 128
        }
    }

    object Slot28 : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 105
            state = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object Slot29 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 79
            state = next % 128
            if (next % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
        }
    }

    object Slot30 : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 45
            state = next % 128
        }
    }

    object Slot31 : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 33
            state = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object Slot32 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 107
            state = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object Slot33 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 35
            state = next % 128
        }
    }

    object Slot34 : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 87
            state = next % 128
        }
    }

    object Slot35 : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 57
            state = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object Slot36 : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 47
            state = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object Slot37 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            // 0 + 1 = 1 is the smallest next in the file, so state ends as 1, the same as its
            // starting value.
            val next = seed + 1
            state = next % 128
        }
    }

    object Slot38 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 103
            state = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object Slot39 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 39
            state = next % 128
        }
    }

    object Slot40 : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 7
            state = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object Slot41 : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 5
            state = next % 128
        }
    }

    object Slot42 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 79
            state = next % 128
        }
    }

    object Slot43 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 77
            state = next % 128
        }
    }

    object Slot44 : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 49
            state = next % 128
        }
    }

    object Slot45 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 81
            state = next % 128
        }
    }

    object Slot46 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 5
            state = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object Slot47 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 5
            state = next % 128
        }
    }

    object Slot48 : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 35
            state = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object Slot49 : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 93
            state = next % 128
        }
    }

    object Slot50 : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 61
            state = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object Slot51 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 97
            state = next % 128
        }
    }

    object Slot52 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 9
            state = next % 128
            if (next % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
        }
    }

    object Slot53 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 109
            state = next % 128
        }
    }

    object Slot54 : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 105
            state = next % 128
            if (next % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
        }
    }

    object Slot55 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 111
            state = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object Slot56 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 65
            state = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object Slot57 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 61
            state = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }
}
