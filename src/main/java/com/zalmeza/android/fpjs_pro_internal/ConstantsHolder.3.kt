package com.zalmeza.android.fpjs_pro_internal

// Nested singleton objects, each with its own small integer state that is set up when the object loads.
sealed class ConstantsHolder {
    /**
     * Each object runs the same steps once, on first access: next = seed + a fixed odd addend,
     * then state = next % 128. Here next = 1 + 3 = 4, so state = 4. The JVM's class-initialisation
     * lock makes this run once, even with concurrent first access.
     */
    object Cache : ConstantsHolder() {
        /**
         * Seed and state are private and are assigned only in init, so state is fixed once the
         * object has loaded.
         */
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 3
            // Kotlin's % keeps the sign of the left operand. With non-negative seed and addend,
            // state stays in 0..127. A negative next would give a negative state instead of
            // wrapping.
            state = next % 128
            val parity = next % 2
        }
    }

    object Buffer : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 39
            state = next % 128
            // The guard depends only on the parity of next. Here next = 0 + 39 = 39 is odd, so the
            // division by zero is never reached. If next became even, init would throw
            // ArithmeticException. The JVM reports that as ExceptionInInitializerError, and every
            // later access to Buffer fails with NoClassDefFoundError.
            if (next % 2 == 0) {
                val quotient = 34 / 0
            }
        }
    }

    object Queue : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 21
            state = next % 128
            val parity = next % 2
        }
    }

    object Token : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 97
            state = next % 128
            val parity = next % 2
        }
    }

    object Registry : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 99
            state = next % 128
            // next = 0 + 99 = 99 is odd, so no NullPointerException is thrown. The parity rule
            // above holds: an even next would leave Registry unable to initialise.
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object Scanner2 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 91
            state = next % 128
            val parity = next % 2
        }
    }

    object Sampler : ConstantsHolder() {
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

    object Reader2 : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 75
            state = next % 128
            val parity = next % 2
        }
    }

    object Tracker : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 39
            state = next % 128
            val parity = next % 2
        }
    }

    object Monitor : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 27
            state = next % 128
            // This guard throws on odd next, not even. Objects with seed 1 use the != 0 form and
            // objects with seed 0 use == 0. Since every addend is odd, seed 1 always gives an even
            // next and seed 0 an odd one, so no guard fires. Changing a seed or making an addend
            // even without flipping the guard breaks that pairing. Here next = 1 + 27 = 28.
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object Probe : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 85
            state = next % 128
            if (next % 2 == 0) {
                // next = 0 + 85 = 85 is odd, so 90 / 0 is not evaluated.
                val quotient = 90 / 0
            }
        }
    }

    object Sensor2 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 33
            state = next % 128
            val parity = next % 2
        }
    }

    object Parser : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            // next = 1 + 1 = 2, so state = 2, the smallest result of any object here.
            val next = seed + 1
            state = next % 128
            val parity = next % 2
        }
    }

    object Writer : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 41
            state = next % 128
            val parity = next % 2
        }
    }

    object Reader : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 107
            state = next % 128
            val parity = next % 2
        }
    }

    object Encoder : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 93
            state = next % 128
            val parity = next % 2
        }
    }

    object Decoder : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 79
            state = next % 128
            // next = 1 + 79 = 80 is even, so init completes.
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object Filter : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 121
            state = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object Router : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 27
            state = next % 128
            val parity = next % 2
        }
    }

    object Counter : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 117
            state = next % 128
            val parity = next % 2
        }
    }

    object Timer : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 121
            state = next % 128
            // next = 1 + 121 = 122 is even, so the division is skipped and state = 122.
            if (next % 2 != 0) {
                val quotient = 90 / 0
            }
        }
    }

    object Loader : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 71
            state = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object Mapper : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 79
            state = next % 128
            if (next % 2 == 0) {
                val quotient = 74 / 0
            }
        }
    }

    object Builder : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 35
            state = next % 128
            val parity = next % 2
        }
    }

    object Packer : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 87
            state = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object Splitter : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 123
            state = next % 128
            // next = 1 + 123 = 124 is even. State is 124, the largest value here, still below 128.
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object Joiner : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 27
            state = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object Merger : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 123
            state = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object Sorter : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 117
            state = next % 128
            if (next % 2 != 0) {
                // next = 1 + 117 = 118 is even, so 16 / 0 is not evaluated.
                val quotient = 16 / 0
            }
        }
    }

    object Ranker : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 121
            state = next % 128
            val parity = next % 2
        }
    }

    object Grader : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 25
            state = next % 128
            val parity = next % 2
        }
    }

    object Scorer : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 33
            state = next % 128
            // next = 1 + 33 = 34 is even, so init completes with state = 34.
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object Plotter : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 83
            state = next % 128
            if (next % 2 == 0) {
                val quotient = 48 / 0
            }
        }
    }

    object Renderer : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 7
            state = next % 128
            val parity = next % 2
        }
    }

    object Painter : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 69
            state = next % 128
            val parity = next % 2
        }
    }

    object Canvas : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 7
            state = next % 128
            val parity = next % 2
        }
    }

    object Surface : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 69
            state = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object Layer : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 81
            state = next % 128
            val parity = next % 2
        }
    }

    object Frame : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 39
            state = next % 128
            // next = 1 + 39 = 40 is even. Tracker uses the same seed and addend without a guard
            // and also ends with state 40.
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object Window2 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 83
            state = next % 128
            val parity = next % 2
        }
    }

    object Panel : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 31
            state = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object Button2 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 69
            state = next % 128
            if (next % 2 == 0) {
                // next = 0 + 69 = 69 is odd, so 2 / 0 is not evaluated. Surface, Painter and Tag
                // share this addend and also end with state 69.
                val quotient = 2 / 0
            }
        }
    }

    object Label : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 27
            state = next % 128
            val parity = next % 2
        }
    }

    object Slider : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 97
            state = next % 128
            val parity = next % 2
        }
    }

    object Dialog2 : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 85
            state = next % 128
            // next = 1 + 85 = 86 is even, so init completes with state = 86.
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object Popup2 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 19
            state = next % 128
            val parity = next % 2
        }
    }

    object Toast : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 23
            state = next % 128
            val parity = next % 2
        }
    }

    object Banner : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 47
            state = next % 128
            val parity = next % 2
        }
    }

    object Badge : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 117
            state = next % 128
            val parity = next % 2
        }
    }

    object Chip : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 59
            state = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object Tag : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 69
            state = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object Marker : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 29
            state = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object Gauge : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 15
            state = next % 128
            // next = 0 + 15 = 15 is odd, so the division is skipped and state = 15.
            if (next % 2 == 0) {
                val quotient = 25 / 0
            }
        }
    }

    object Meter : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 97
            state = next % 128
            val parity = next % 2
        }
    }

    object Dial : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 41
            state = next % 128
            val parity = next % 2
        }
    }

    object Needle : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 61
            state = next % 128
            val parity = next % 2
        }
    }
}
