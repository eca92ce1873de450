package com.zalmeza.android.fpjs_pro_internal

// Singleton subtypes; each init block updates its private counters and, for some of them, throws depending on the counter's parity.
internal sealed class ConstantsHolder {

    /**
     * Each object's init runs once, on first access, under the JVM's class-initialization lock. If
     * it throws, that access fails with ExceptionInInitializerError, and every later access to the
     * same object fails with NoClassDefFoundError. So each parity guard below must stay false for
     * the starting values.
     */
    object CycleStateHolder01 : ConstantsHolder() {

        private var stateA: Int = 0
        private var stateB: Int = 0

        init {
            stateB = 1
            // With stateA at 0 the sum is 113, which is odd. The even-only throw below is skipped
            // and stateB ends at 113.
            val cycle1 = stateA + 113
            // Every sum in this class is at most 126, so the modulo leaves it unchanged. It only
            // keeps the stored value within 0..127 if an addend grows.
            stateB = cycle1 % 128
            // Changing the addend by an odd amount, or changing the starting value of stateA,
            // flips the parity and makes first access throw.
            if (cycle1 % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object ModeHolderA : ConstantsHolder() {

        private var stateA: Int = 1
        private var stateC: Int = 0

        init {
            // With no guard, this init always completes. 1 + 19 = 20, so stateC ends at 20.
            val cycle1 = stateA + 19
            stateC = cycle1 % 128
            val cycle2 = cycle1 % 2
        }
    }

    object ModeHolderB : ConstantsHolder() {

        private var stateC: Int = 0
        private var stateB: Int = 0

        init {
            stateB = 1
            val cycle1 = stateC + 11
            stateB = cycle1 % 128
            val cycle2 = cycle1 % 2
        }
    }

    object CycleStateHolder04 : ConstantsHolder() {

        private var stateA: Int = 0
        private var stateC: Int = 0

        init {
            stateC = 1
            // 0 + 121 = 121, which is odd. The integer division by zero below throws
            // ArithmeticException only on even sums, so stateC ends at 121.
            val cycle1 = stateA + 121
            stateC = cycle1 % 128
            if (cycle1 % 2 == 0) {
                val cycle2 = 13 / 0
            }
        }
    }

    object ModeHolderC : ConstantsHolder() {

        private var stateA: Int = 1
        private var stateD: Int = 0

        init {
            // 1 + 87 = 88, which is even. This guard throws on odd, the reverse of
            // CycleStateHolder01, so the addend and the starting value must change together to
            // keep the parity.
            val cycle1 = stateA + 87
            stateD = cycle1 % 128
            if (cycle1 % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object CycleStateHolder06 : ConstantsHolder() {

        private var stateD: Int = 1
        private var stateA: Int = 0

        init {
            // 1 + 115 = 116, which is even, so the odd-only division by zero is skipped and stateA
            // ends at 116.
            val cycle1 = stateD + 115
            stateA = cycle1 % 128
            if (cycle1 % 2 != 0) {
                val cycle2 = 20 / 0
            }
        }
    }

    object CycleStateHolder07 : ConstantsHolder() {

        private var stateE: Int = 1
        private var stateA: Int = 0

        init {
            // 1 + 53 = 54, which is even, so no exception is thrown and stateA ends at 54.
            val cycle1 = stateE + 53
            stateA = cycle1 % 128
            if (cycle1 % 2 != 0) {
                val cycle2 = 30 / 0
            }
        }
    }

    object ModeHolderD : ConstantsHolder() {

        private var stateC: Int = 0
        private var stateE: Int = 0

        init {
            stateE = 1
            val cycle1 = stateC + 81
            stateE = cycle1 % 128
            val cycle2 = cycle1 % 2
        }
    }

    object ModeHolderE : ConstantsHolder() {

        private var stateA: Int = 0
        private var stateB: Int = 0

        init {
            stateB = 1
            // 0 + 13 = 13, which is odd, so the even-only throw is skipped.
            val cycle1 = stateA + 13
            stateB = cycle1 % 128
            if (cycle1 % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object ModeHolderF : ConstantsHolder() {

        private var stateB: Int = 0
        private var stateD: Int = 0

        init {
            stateD = 1
            // 0 + 95 = 95, which is odd, so the even-only division by zero is skipped.
            val cycle1 = stateB + 95
            stateD = cycle1 % 128
            if (cycle1 % 2 == 0) {
                val cycle2 = 17 / 0
            }
        }
    }

    object ModeHolderG : ConstantsHolder() {

        private var stateD: Int = 1
        private var stateA: Int = 0

        init {
            val cycle1 = stateD + 117
            stateA = cycle1 % 128
            val cycle2 = cycle1 % 2
        }
    }

    object ModeHolderH : ConstantsHolder() {

        private var stateE: Int = 1
        private var stateA: Int = 0

        init {
            val cycle1 = stateE + 77
            stateA = cycle1 % 128
            val cycle2 = cycle1 % 2
        }
    }

    object CycleStateHolder13 : ConstantsHolder() {

        private var stateC: Int = 0
        private var stateD: Int = 0

        init {
            stateD = 1
            val cycle1 = stateC + 21
            stateD = cycle1 % 128
            val cycle2 = cycle1 % 2
        }
    }

    object CycleStateHolder14 : ConstantsHolder() {

        private var stateB: Int = 0
        private var stateC: Int = 0

        init {
            stateC = 1
            // 0 + 29 = 29, which is odd, so no exception is thrown.
            val cycle1 = stateB + 29
            stateC = cycle1 % 128
            if (cycle1 % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object ModeHolderI : ConstantsHolder() {

        private var stateB: Int = 1
        private var stateC: Int = 0

        init {
            val cycle1 = stateB + 37
            stateC = cycle1 % 128
            val cycle2 = cycle1 % 2
        }
    }

    object ModeHolderJ : ConstantsHolder() {

        private var stateD: Int = 1
        private var stateC: Int = 0

        init {
            val cycle1 = stateD + 121
            stateC = cycle1 % 128
            val cycle2 = cycle1 % 2
        }
    }

    object ModeHolderK : ConstantsHolder() {

        private var stateD: Int = 0
        private var stateB: Int = 0

        init {
            stateB = 1
            val cycle1 = stateD + 31
            stateB = cycle1 % 128
            val cycle2 = cycle1 % 2
        }
    }

    object CycleStateHolder18 : ConstantsHolder() {

        private var stateB: Int = 1
        private var stateA: Int = 0

        init {
            // 1 + 71 = 72, which is even, so the odd-only division is skipped.
            val cycle1 = stateB + 71
            stateA = cycle1 % 128
            if (cycle1 % 2 != 0) {
                val cycle2 = 9 / 0
            }
        }
    }

    object ModeHolderL : ConstantsHolder() {

        private var stateC: Int = 1
        private var stateD: Int = 0

        init {
            val cycle1 = stateC + 53
            stateD = cycle1 % 128
            val cycle2 = cycle1 % 2
        }
    }

    object CycleStateHolder20 : ConstantsHolder() {

        private var stateB: Int = 1
        private var stateD: Int = 0

        init {
            val cycle1 = stateB + 11
            stateD = cycle1 % 128
            val cycle2 = cycle1 % 2
        }
    }

    object CycleStateHolder21 : ConstantsHolder() {

        private var stateE: Int = 0
        private var stateB: Int = 0

        init {
            stateB = 1
            val cycle1 = stateE + 71
            stateB = cycle1 % 128
            val cycle2 = cycle1 % 2
        }
    }

    object CycleStateHolder22 : ConstantsHolder() {

        private var stateA: Int = 1
        private var stateC: Int = 0

        init {
            // 1 + 27 = 28, which is even, so the odd-only throw is skipped.
            val cycle1 = stateA + 27
            stateC = cycle1 % 128
            if (cycle1 % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object CycleStateHolder23 : ConstantsHolder() {

        private var stateB: Int = 1
        private var stateE: Int = 0

        init {
            val cycle1 = stateB + 119
            stateE = cycle1 % 128
            val cycle2 = cycle1 % 2
        }
    }

    object ModeHolderM : ConstantsHolder() {

        private var stateB: Int = 1
        private var stateC: Int = 0

        init {
            // 1 + 31 = 32, which is even, so the odd-only division is skipped.
            val cycle1 = stateB + 31
            stateC = cycle1 % 128
            if (cycle1 % 2 != 0) {
                val cycle2 = 96 / 0
            }
        }
    }

    object ModeHolderN : ConstantsHolder() {

        private var stateB: Int = 0
        private var stateA: Int = 0

        init {
            stateA = 1
            // 0 + 111 = 111, which is odd, so the even-only throw is skipped.
            val cycle1 = stateB + 111
            stateA = cycle1 % 128
            if (cycle1 % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object ModeHolderO : ConstantsHolder() {

        private var stateD: Int = 0
        private var stateB: Int = 0

        init {
            stateB = 1
            // 0 + 91 = 91, which is odd, so the even-only division is skipped.
            val cycle1 = stateD + 91
            stateB = cycle1 % 128
            if (cycle1 % 2 == 0) {
                val cycle2 = 20 / 0
            }
        }
    }

    object CycleStateHolder27 : ConstantsHolder() {

        private var stateC: Int = 1
        private var stateD: Int = 0

        init {
            // 1 + 23 = 24, which is even, so the odd-only throw is skipped.
            val cycle1 = stateC + 23
            stateD = cycle1 % 128
            if (cycle1 % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object ModeHolderP : ConstantsHolder() {

        private var stateB: Int = 1
        private var stateD: Int = 0

        init {
            val cycle1 = stateB + 59
            stateD = cycle1 % 128
            val cycle2 = cycle1 % 2
        }
    }

    object CycleStateHolder29 : ConstantsHolder() {

        private var stateB: Int = 1
        private var stateA: Int = 0

        init {
            // 1 + 9 = 10, which is even, so the odd-only throw is skipped.
            val cycle1 = stateB + 9
            stateA = cycle1 % 128
            if (cycle1 % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object CycleStateHolder30 : ConstantsHolder() {

        private var stateA: Int = 0
        private var stateE: Int = 0

        init {
            stateE = 1
            // 0 + 93 = 93, which is odd, so the even-only throw is skipped.
            val cycle1 = stateA + 93
            stateE = cycle1 % 128
            if (cycle1 % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object ModeHolderQ : ConstantsHolder() {

        private var stateC: Int = 0
        private var stateB: Int = 0

        init {
            stateB = 1
            val cycle1 = stateC + 125
            stateB = cycle1 % 128
            val cycle2 = cycle1 % 2
        }
    }

    object ModeHolderR : ConstantsHolder() {

        private var stateA: Int = 0
        private var stateE: Int = 0

        init {
            stateE = 1
            val cycle1 = stateA + 25
            stateE = cycle1 % 128
            val cycle2 = cycle1 % 2
        }
    }

    object ModeHolderS : ConstantsHolder() {

        private var stateA: Int = 1
        private var stateB: Int = 0

        init {
            // 1 + 73 = 74, which is even, so the odd-only division is skipped.
            val cycle1 = stateA + 73
            stateB = cycle1 % 128
            if (cycle1 % 2 != 0) {
                val cycle2 = 45 / 0
            }
        }
    }

    object ModeHolderT : ConstantsHolder() {

        private var stateC: Int = 0
        private var stateE: Int = 0

        init {
            stateE = 1
            val cycle1 = stateC + 61
            stateE = cycle1 % 128
            val cycle2 = cycle1 % 2
        }
    }

    object ModeHolderU : ConstantsHolder() {

        private var stateE: Int = 1
        private var stateB: Int = 0

        init {
            val cycle1 = stateE + 1
            stateB = cycle1 % 128
            val cycle2 = cycle1 % 2
        }
    }

    object CycleStateHolder36 : ConstantsHolder() {

        private var stateA: Int = 0
        private var stateC: Int = 0

        init {
            stateC = 1
            // 0 + 103 = 103, which is odd, so the even-only throw is skipped.
            val cycle1 = stateA + 103
            stateC = cycle1 % 128
            if (cycle1 % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object CycleStateHolder37 : ConstantsHolder() {

        private var stateA: Int = 1
        private var stateC: Int = 0

        init {
            val cycle1 = stateA + 65
            stateC = cycle1 % 128
            val cycle2 = cycle1 % 2
        }
    }

    object CycleStateHolder38 : ConstantsHolder() {

        private var stateB: Int = 0
        private var stateD: Int = 0

        init {
            stateD = 1
            val cycle1 = stateB + 125
            stateD = cycle1 % 128
            val cycle2 = cycle1 % 2
        }
    }

    object CycleStateHolder39 : ConstantsHolder() {

        private var stateE: Int = 1
        private var stateA: Int = 0

        init {
            // 1 + 93 = 94, which is even, so the odd-only throw is skipped.
            val cycle1 = stateE + 93
            stateA = cycle1 % 128
            if (cycle1 % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object CycleStateHolder40 : ConstantsHolder() {

        private var stateA: Int = 1
        private var stateD: Int = 0

        init {
            val cycle1 = stateA + 115
            stateD = cycle1 % 128
            val cycle2 = cycle1 % 2
        }
    }

    object CycleStateHolder41 : ConstantsHolder() {

        private var stateD: Int = 0
        private var stateB: Int = 0

        init {
            stateB = 1
            val cycle1 = stateD + 111
            stateB = cycle1 % 128
            val cycle2 = cycle1 % 2
        }
    }

    object ModeHolderV : ConstantsHolder() {

        private var stateB: Int = 0
        private var stateD: Int = 0

        init {
            stateD = 1
            val cycle1 = stateB + 87
            stateD = cycle1 % 128
            val cycle2 = cycle1 % 2
        }
    }

    object CycleStateHolder43 : ConstantsHolder() {

        private var stateB: Int = 0
        private var stateA: Int = 0

        init {
            stateA = 1
            // 0 + 85 = 85, which is odd, so the even-only throw is skipped.
            val cycle1 = stateB + 85
            stateA = cycle1 % 128
            if (cycle1 % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object CycleStateHolder44 : ConstantsHolder() {

        private var stateC: Int = 0
        private var stateA: Int = 0

        init {
            stateA = 1
            val cycle1 = stateC + 43
            stateA = cycle1 % 128
            val cycle2 = cycle1 % 2
        }
    }

    object ModeHolderW : ConstantsHolder() {

        private var stateC: Int = 0
        private var stateE: Int = 0

        init {
            stateE = 1
            // 0 + 63 = 63, which is odd, so the even-only throw is skipped.
            val cycle1 = stateC + 63
            stateE = cycle1 % 128
            if (cycle1 % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object CycleStateHolder46 : ConstantsHolder() {

        private var stateB: Int = 1
        private var stateC: Int = 0

        init {
            // 1 + 5 = 6, which is even, so the odd-only throw is skipped.
            val cycle1 = stateB + 5
            stateC = cycle1 % 128
            if (cycle1 % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object CycleStateHolder47 : ConstantsHolder() {

        private var stateC: Int = 0
        private var stateD: Int = 0

        init {
            stateD = 1
            val cycle1 = stateC + 51
            stateD = cycle1 % 128
            val cycle2 = cycle1 % 2
        }
    }

    object ModeHolderX : ConstantsHolder() {

        private var stateB: Int = 0
        private var stateA: Int = 0

        init {
            stateA = 1
            // 0 + 89 = 89, which is odd, so the even-only throw is skipped.
            val cycle1 = stateB + 89
            stateA = cycle1 % 128
            if (cycle1 % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object ModeHolderY : ConstantsHolder() {

        private var stateB: Int = 0
        private var stateE: Int = 0

        init {
            stateE = 1
            // 0 + 47 = 47, which is odd, so the even-only division is skipped.
            val cycle1 = stateB + 47
            stateE = cycle1 % 128
            if (cycle1 % 2 == 0) {
                val cycle2 = 26 / 0
            }
        }
    }

    object CycleStateHolder50 : ConstantsHolder() {

        private var stateD: Int = 1
        private var stateC: Int = 0

        init {
            val cycle1 = stateD + 93
            stateC = cycle1 % 128
            val cycle2 = cycle1 % 2
        }
    }

    object CycleStateHolder51 : ConstantsHolder() {

        private var stateD: Int = 1
        private var stateA: Int = 0

        init {
            val cycle1 = stateD + 105
            stateA = cycle1 % 128
            val cycle2 = cycle1 % 2
        }
    }
}
