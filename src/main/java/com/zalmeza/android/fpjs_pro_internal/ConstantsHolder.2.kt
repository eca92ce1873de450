package com.zalmeza.android.fpjs_pro_internal

// Singleton subtypes; each one updates its private counters when it is first loaded.
sealed class ConstantsHolder {

    /**
     * Kotlin runs property initialisers and init blocks in source order, once, on first access to
     * the object, so seed must stay declared above init for this read.
     */
    object Idle : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 23
            // No seed plus addend in this class exceeds 124, so % 128 leaves next unchanged; Idle
            // ends with state 24.
            state = next % 128
            // The check passes because 1 + 23 = 24 is even. An odd seed or an even addend would
            // make Idle's initialisation throw on first access, and the JVM would then refuse
            // every later access to Idle.
            if (next % 2 != 0) throw NullPointerException()
        }
    }

    object Ready : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 111
            // Ready has no parity check, so any seed or addend loads. Here the state is 1 + 111 =
            // 112.
            state = next % 128
        }
    }

    object Busy : ConstantsHolder() {
        private var seed: Int = 0
        /**
         * The initial value of 1 is overwritten in init, so Busy ends with state 0 + 105 = 105.
         */
        private var state: Int = 1
        init {
            val next = seed + 105
            state = next % 128
        }
    }

    object Closed : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 63
            state = next % 128
            // It passes because 1 + 63 = 64 is even.
            if (next % 2 != 0) throw NullPointerException()
        }
    }

    object Open : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 123
            state = next % 128
            // It passes because 1 + 123 = 124 is even.
            if (next % 2 != 0) throw NullPointerException()
        }
    }

    object Paused : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 95
            state = next % 128
        }
    }

    object Active : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            // 1 + 1 = 2, so Active ends with state 2.
            val next = seed + 1
            state = next % 128
        }
    }

    object Failed2 : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 19
            state = next % 128
            // It passes because 1 + 19 = 20 is even.
            if (next % 2 != 0) throw NullPointerException()
        }
    }

    object Pending : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 15
            state = next % 128
            // This check runs the other way: 0 + 15 = 15 is odd, so it passes, and a seed of 1
            // would make it throw.
            if (next % 2 == 0) throw NullPointerException()
        }
    }

    object Waiting : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 115
            state = next % 128
        }
    }

    object Running : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 95
            state = next % 128
            // It passes because 1 + 95 = 96 is even. The ArithmeticException is thrown directly;
            // no division happens here.
            if (next % 2 != 0) throw ArithmeticException("/ by zero")
        }
    }

    object Ended : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 31
            state = next % 128
        }
    }

    object Started : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 7
            state = next % 128
        }
    }

    object Queued : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 93
            state = next % 128
        }
    }

    object Aborted : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 77
            state = next % 128
            // It passes because 0 + 77 = 77 is odd.
            if (next % 2 == 0) throw NullPointerException()
        }
    }

    object Retrying : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 51
            state = next % 128
            // It passes because 1 + 51 = 52 is even.
            if (next % 2 != 0) throw NullPointerException()
        }
    }

    object Timeout : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 73
            state = next % 128
        }
    }

    object Cancelled : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 23
            state = next % 128
            // It passes because 0 + 23 = 23 is odd.
            if (next % 2 == 0) throw ArithmeticException("/ by zero")
        }
    }

    object Resumed : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 99
            state = next % 128
        }
    }

    object Initial : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 55
            state = next % 128
            // It passes because 1 + 55 = 56 is even.
            if (next % 2 != 0) throw ArithmeticException("/ by zero")
        }
    }

    object Final : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 117
            state = next % 128
            // It passes because 1 + 117 = 118 is even.
            if (next % 2 != 0) throw ArithmeticException("/ by zero")
        }
    }

    object Partial : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 13
            state = next % 128
            // It passes because 0 + 13 = 13 is odd.
            if (next % 2 == 0) throw ArithmeticException("/ by zero")
        }
    }

    object Full : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 107
            state = next % 128
            // It passes because 1 + 107 = 108 is even.
            if (next % 2 != 0) throw ArithmeticException("/ by zero")
        }
    }

    object Empty : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 59
            state = next % 128
            // It passes because 0 + 59 = 59 is odd.
            if (next % 2 == 0) throw NullPointerException()
        }
    }

    object Loaded : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 29
            state = next % 128
        }
    }

    object Cached : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 113
            state = next % 128
        }
    }

    object Stale : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 121
            state = next % 128
            // It passes because 0 + 121 = 121 is odd.
            if (next % 2 == 0) throw NullPointerException()
        }
    }

    object Fresh : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 33
            state = next % 128
        }
    }

    object Dirty : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 117
            state = next % 128
        }
    }

    object Clean : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 97
            state = next % 128
        }
    }

    object Locked : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 117
            state = next % 128
            // It passes because 0 + 117 = 117 is odd.
            if (next % 2 == 0) throw ArithmeticException("/ by zero")
        }
    }

    object Unlocked : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 15
            state = next % 128
            // It passes because 0 + 15 = 15 is odd.
            if (next % 2 == 0) throw ArithmeticException("/ by zero")
        }
    }

    object Sealed : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 119
            // 0 + 119 = 119, the largest state among the objects with seed 0.
            state = next % 128
        }
    }

    object Draft : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 1
            state = next % 128
            // It passes because 0 + 1 = 1 is odd.
            if (next % 2 == 0) throw NullPointerException()
        }
    }

    object Hidden : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 81
            state = next % 128
        }
    }

    object Visible : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 89
            state = next % 128
        }
    }

    object Enabled : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 95
            state = next % 128
        }
    }

    object Disabled : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 25
            state = next % 128
            // It passes because 0 + 25 = 25 is odd.
            if (next % 2 == 0) throw NullPointerException()
        }
    }

    object Default : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 63
            state = next % 128
        }
    }

    object Custom : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 69
            state = next % 128
        }
    }

    object Legacy : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 105
            state = next % 128
            // It passes because 1 + 105 = 106 is even.
            if (next % 2 != 0) throw ArithmeticException("/ by zero")
        }
    }

    object Modern : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 55
            state = next % 128
            // It passes because 1 + 55 = 56 is even.
            if (next % 2 != 0) throw ArithmeticException("/ by zero")
        }
    }

    object Primary : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 15
            state = next % 128
            // It passes because 0 + 15 = 15 is odd.
            if (next % 2 == 0) throw NullPointerException()
        }
    }

    object Secondary : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 93
            state = next % 128
        }
    }

    object Backup : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 125
            state = next % 128
            // It passes because 0 + 125 = 125 is odd.
            if (next % 2 == 0) throw NullPointerException()
        }
    }

    object Remote : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 29
            state = next % 128
        }
    }

    object Local : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 63
            state = next % 128
        }
    }

    object Shared : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 107
            state = next % 128
            // It passes because 0 + 107 = 107 is odd.
            if (next % 2 == 0) throw NullPointerException()
        }
    }

    object Bound : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 25
            state = next % 128
            // It passes because 1 + 25 = 26 is even.
            if (next % 2 != 0) throw ArithmeticException("/ by zero")
        }
    }

    object Unbound : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 49
            state = next % 128
        }
    }

    object Mixed : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 59
            state = next % 128
        }
    }

    object Typed : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 87
            state = next % 128
        }
    }

    object Raw : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 115
            state = next % 128
        }
    }

    object Parsed : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 67
            state = next % 128
        }
    }

    object Encoded : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 31
            state = next % 128
            // It passes because 1 + 31 = 32 is even.
            if (next % 2 != 0) throw NullPointerException()
        }
    }

    object Decoded : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 53
            state = next % 128
        }
    }

    object Signed : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 77
            state = next % 128
        }
    }
}
