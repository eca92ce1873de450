/*
 * Defines a sealed set of singleton objects under ConstantsHolder. Each object with a body holds
 * two private Int counters, and its init block sets them once, when the JVM first initializes that
 * object's class. Each init block adds an odd constant to one counter, which starts at 0 or 1, and
 * stores the sum modulo 128 in the other counter. Many then test the sum's parity and throw
 * NullPointerException or ArithmeticException, either directly or by dividing an integer by zero,
 * but with the declared starting values each guard tests the parity the sum lacks. No object reads
 * another's counters, so the objects can be loaded in any order, and the last group has no body at
 * all.
 */
package com.zalmeza.android.fpjs_pro_internal

// Singleton subtypes; each init block updates its private counters and, for some of them, throws depending on the counter's parity.
internal sealed class ConstantsHolder : StateSingletons() {

    /**
     * stateA is the input and stateB the output. Kotlin runs this init block from the class's
     * static initializer, so it runs once, on the first reference to CycleStateHolder01, and the
     * JVM's class-initialization lock makes concurrent first accesses wait for it.
     */
    object CycleStateHolder01 : ConstantsHolder() {

        private var stateA: Int = 0
        private var stateB: Int = 0

        init {
            // This write of 1 is replaced two lines later, so stateB's value after loading depends
            // only on stateA plus 113.
            stateB = 1
            val cycle1 = stateA + 113
            // With stateA at 0 the sum is 113, and 113 % 128 is still 113. Across these objects
            // the largest sum is 1 + 125 = 126, so the modulo never wraps for the declared
            // starting values.
            stateB = cycle1 % 128
            // 113 is odd, so this even-only branch is skipped. If an edit made the sum even, the
            // first access would throw NullPointerException, the JVM would surface it as
            // ExceptionInInitializerError, and every later access would get NoClassDefFoundError.
            if (cycle1 % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * Starts from stateA = 1, so the sum is 1 + 19 = 20 and stateC ends at 20; with no guard,
     * loading cannot throw here.
     */
    object ModeHolderA : ConstantsHolder() {

        private var stateA: Int = 1
        private var stateC: Int = 0

        init {
            val cycle1 = stateA + 19
            stateC = cycle1 % 128
            val cycle2 = cycle1 % 2
        }
    }

    /**
     * Same shape with the roles swapped: stateC (0) is the input and stateB the output, which ends
     * at 0 + 11 = 11 after the temporary 1 is replaced.
     */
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

    /**
     * The guard here fails through arithmetic rather than an explicit throw: integer division by
     * zero on the JVM raises ArithmeticException at run time, and that would abort loading of this
     * object.
     */
    object CycleStateHolder04 : ConstantsHolder() {

        private var stateA: Int = 0
        private var stateC: Int = 0

        init {
            stateC = 1
            val cycle1 = stateA + 121
            stateC = cycle1 % 128
            // The sum is 0 + 121 = 121, which is odd, so the division below is not reached and
            // stateC settles at 121.
            if (cycle1 % 2 == 0) {
                val cycle2 = 13 / 0
            }
        }
    }

    /**
     * The guard is inverted relative to CycleStateHolder01 and fires on an odd sum. It pairs with
     * a starting counter of 1, so 1 + 87 = 88 stays even.
     */
    object ModeHolderC : ConstantsHolder() {

        private var stateA: Int = 1
        private var stateD: Int = 0

        init {
            val cycle1 = stateA + 87
            stateD = cycle1 % 128
            // 88 % 2 is 0, so nothing is thrown. Changing stateA's initializer to 0 would make the
            // sum 87 and make the first access to ModeHolderC fail.
            if (cycle1 % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * 1 + 115 = 116 is even, so the odd-only 20 / 0 is not evaluated and stateA holds 116.
     */
    object CycleStateHolder06 : ConstantsHolder() {

        private var stateD: Int = 1
        private var stateA: Int = 0

        init {
            val cycle1 = stateD + 115
            stateA = cycle1 % 128
            if (cycle1 % 2 != 0) {
                val cycle2 = 20 / 0
            }
        }
    }

    /**
     * 1 + 53 = 54 keeps the odd-only division untouched, and stateA becomes 54.
     */
    object CycleStateHolder07 : ConstantsHolder() {

        private var stateE: Int = 1
        private var stateA: Int = 0

        init {
            val cycle1 = stateE + 53
            stateA = cycle1 % 128
            if (cycle1 % 2 != 0) {
                val cycle2 = 30 / 0
            }
        }
    }

    /**
     * No guard: stateE is set to 1, then replaced by 0 + 81 = 81.
     */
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

    /**
     * 0 + 13 = 13 is odd, so the even-only NullPointerException is skipped and stateB ends at 13.
     */
    object ModeHolderE : ConstantsHolder() {

        private var stateA: Int = 0
        private var stateB: Int = 0

        init {
            stateB = 1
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
            val cycle1 = stateB + 95
            stateD = cycle1 % 128
            // 0 + 95 = 95 is odd, so the even-only division by zero below is not reached and
            // stateD keeps 95.
            if (cycle1 % 2 == 0) {
                val cycle2 = 17 / 0
            }
        }
    }

    /**
     * stateD = 1 gives 1 + 117 = 118; 118 is below 128, so the modulo leaves stateA at 118.
     */
    object ModeHolderG : ConstantsHolder() {

        private var stateD: Int = 1
        private var stateA: Int = 0

        init {
            val cycle1 = stateD + 117
            stateA = cycle1 % 128
            val cycle2 = cycle1 % 2
        }
    }

    /**
     * stateA ends at 1 + 77 = 78; there is no branch to take.
     */
    object ModeHolderH : ConstantsHolder() {

        private var stateE: Int = 1
        private var stateA: Int = 0

        init {
            val cycle1 = stateE + 77
            stateA = cycle1 % 128
            val cycle2 = cycle1 % 2
        }
    }

    /**
     * stateD is first set to 1, then replaced by 0 + 21 = 21 taken from stateC.
     */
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
            val cycle1 = stateB + 29
            stateC = cycle1 % 128
            // 0 + 29 = 29 is odd, so this even-only test is false and stateC keeps 29.
            if (cycle1 % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * stateB starts at 1, so stateC becomes 1 + 37 = 38.
     */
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

    /**
     * stateB's temporary 1 is replaced by 0 + 31 = 31 taken from stateD.
     */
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

    /**
     * 1 + 71 = 72 is even, so the odd-only 9 / 0 is skipped and stateA stays 72.
     */
    object CycleStateHolder18 : ConstantsHolder() {

        private var stateB: Int = 1
        private var stateA: Int = 0

        init {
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

    /**
     * Unguarded: stateD becomes 1 + 11 = 12.
     */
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

    /**
     * An odd-only guard paired with a starting value of 1: 1 + 27 = 28 keeps it false, and stateC
     * is 28.
     */
    object CycleStateHolder22 : ConstantsHolder() {

        private var stateA: Int = 1
        private var stateC: Int = 0

        init {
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

    /**
     * 1 + 31 = 32 is even, which avoids the odd-only 96 / 0, so stateC ends at 32.
     */
    object ModeHolderM : ConstantsHolder() {

        private var stateB: Int = 1
        private var stateC: Int = 0

        init {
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
            val cycle1 = stateB + 111
            stateA = cycle1 % 128
            // 0 + 111 = 111 is odd, so the even-only throw is skipped and stateA keeps 111.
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
            val cycle1 = stateD + 91
            stateB = cycle1 % 128
            // 0 + 91 = 91 leaves the even-only 20 / 0 unreached, and stateB is 91.
            if (cycle1 % 2 == 0) {
                val cycle2 = 20 / 0
            }
        }
    }

    object CycleStateHolder27 : ConstantsHolder() {

        private var stateC: Int = 1
        private var stateD: Int = 0

        init {
            val cycle1 = stateC + 23
            stateD = cycle1 % 128
            // 1 + 23 = 24 is even, so this odd-only throw does not fire and stateD is 24.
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
            val cycle1 = stateB + 9
            stateA = cycle1 % 128
            // 1 + 9 = 10 is even, so nothing is thrown and stateA is 10.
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
            val cycle1 = stateA + 93
            stateE = cycle1 % 128
            // 0 + 93 = 93 is odd, so the even-only NullPointerException is not raised and stateE
            // is 93.
            if (cycle1 % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * stateB's temporary 1 becomes 0 + 125 = 125, the largest result among the objects that start
     * from 0.
     */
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
            val cycle1 = stateA + 73
            stateB = cycle1 % 128
            // 1 + 73 = 74 is even, so 45 / 0 is skipped and stateB is 74.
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

    /**
     * ModeHolderU adds only 1: 1 + 1 = 2, so stateB ends at 2.
     */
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
            val cycle1 = stateA + 103
            stateC = cycle1 % 128
            // 0 + 103 = 103 is odd, so this even-only guard stays false and stateC holds 103.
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
            val cycle1 = stateE + 93
            stateA = cycle1 % 128
            // 1 + 93 = 94 is even, so the odd-only throw is skipped and stateA is 94.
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
            val cycle1 = stateB + 85
            stateA = cycle1 % 128
            // 0 + 85 = 85 is odd, so loading succeeds with stateA at 85.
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
            val cycle1 = stateC + 63
            stateE = cycle1 % 128
            // 0 + 63 = 63 is odd, so the even-only throw is not reached.
            if (cycle1 % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object CycleStateHolder46 : ConstantsHolder() {

        private var stateB: Int = 1
        private var stateC: Int = 0

        init {
            val cycle1 = stateB + 5
            stateC = cycle1 % 128
            // 1 + 5 = 6 is even, so this odd-only NullPointerException stays unreached and stateC
            // is 6.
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
            val cycle1 = stateB + 89
            stateA = cycle1 % 128
            // 0 + 89 = 89 is odd, so stateA keeps 89 with no exception.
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
            val cycle1 = stateB + 47
            stateE = cycle1 % 128
            // 0 + 47 = 47 is odd, so the even-only 26 / 0 below is not evaluated.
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

    /**
     * Last object of its group: stateA = 1 + 105 = 106 with no guard.
     */
    object CycleStateHolder51 : ConstantsHolder() {

        private var stateD: Int = 1
        private var stateA: Int = 0

        init {
            val cycle1 = stateD + 105
            stateA = cycle1 % 128
            val cycle2 = cycle1 % 2
        }
    }

    // Singleton subtypes; each one updates its private counters when it is first loaded.

    object Idle : ConstantsHolder() {
        /**
         * In this group seed is the input and state the output. Kotlin runs property initializers
         * and init blocks in textual order, so seed already holds 1 when the sum is taken.
         */
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 23
            state = next % 128
            // 1 + 23 = 24 is even, so this odd-only throw does not fire and state holds 24.
            if (next % 2 != 0) throw NullPointerException()
        }
    }

    /**
     * No guard: state = 1 + 111 = 112.
     */
    object Ready : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 111
            state = next % 128
        }
    }

    object Busy : ConstantsHolder() {
        private var seed: Int = 0
        /**
         * Busy's state starts at 1, but init replaces it with 0 + 105 = 105, so the initializer
         * value is never observable after loading.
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
            // 1 + 63 = 64 is even, so Closed loads with state 64.
            if (next % 2 != 0) throw NullPointerException()
        }
    }

    object Open : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 123
            state = next % 128
            // 1 + 123 = 124 is even; the odd-only throw is skipped and state stays below 128
            // without wrapping.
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

    /**
     * 1 + 1 = 2; Active has no guard.
     */
    object Active : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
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
            // 1 + 19 = 20 is even, so Failed2 loads with state 20.
            if (next % 2 != 0) throw NullPointerException()
        }
    }

    object Pending : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 15
            state = next % 128
            // An even-only guard with seed 0: 0 + 15 = 15 is odd, so no NullPointerException.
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
            // Raises ArithmeticException directly, with the same message the JVM gives integer
            // division by zero, so a failure here would look like a division error. 1 + 95 = 96
            // keeps it from firing.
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
            // 0 + 77 = 77 is odd, so the even-only throw is skipped.
            if (next % 2 == 0) throw NullPointerException()
        }
    }

    object Retrying : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 51
            state = next % 128
            // 1 + 51 = 52 is even, so Retrying loads with state 52.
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
            // 0 + 23 = 23 is odd, so the even-only ArithmeticException is not raised.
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
            // 1 + 55 = 56 is even, so Initial keeps state 56.
            if (next % 2 != 0) throw ArithmeticException("/ by zero")
        }
    }

    object Final : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 117
            state = next % 128
            // Final is a legal name because Kotlin's modifier is lowercase final; 1 + 117 = 118 is
            // even, so no exception.
            if (next % 2 != 0) throw ArithmeticException("/ by zero")
        }
    }

    object Partial : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 13
            state = next % 128
            // 0 + 13 = 13 is odd, so the even-only guard is false.
            if (next % 2 == 0) throw ArithmeticException("/ by zero")
        }
    }

    object Full : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 107
            state = next % 128
            // 1 + 107 = 108 is even, so state is 108.
            if (next % 2 != 0) throw ArithmeticException("/ by zero")
        }
    }

    object Empty : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 59
            state = next % 128
            // 0 + 59 = 59 is odd, so Empty loads with state 59.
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
            // 0 + 121 = 121 is odd, so the even-only throw is skipped.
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
            // 0 + 117 = 117 is odd, so Locked's even-only ArithmeticException does not fire.
            if (next % 2 == 0) throw ArithmeticException("/ by zero")
        }
    }

    object Unlocked : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 15
            state = next % 128
            // 0 + 15 = 15 is odd, so Unlocked loads; Primary below computes the same sum in its
            // own separate counters.
            if (next % 2 == 0) throw ArithmeticException("/ by zero")
        }
    }

    /**
     * Sealed is an ordinary identifier here because Kotlin's keyword is the lowercase sealed; its
     * state ends at 0 + 119 = 119.
     */
    object Sealed : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 119
            state = next % 128
        }
    }

    object Draft : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 1
            state = next % 128
            // 0 + 1 = 1 is odd, so the even-only throw is skipped and state stays 1.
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
            // 0 + 25 = 25 is odd, so Disabled loads normally.
            if (next % 2 == 0) throw NullPointerException()
        }
    }

    /**
     * Default is allowed as a name because Kotlin has no default keyword; state becomes 0 + 63 =
     * 63.
     */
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
            // 1 + 105 = 106 is even, so the odd-only ArithmeticException is not raised.
            if (next % 2 != 0) throw ArithmeticException("/ by zero")
        }
    }

    object Modern : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 55
            state = next % 128
            // 1 + 55 = 56 matches Initial's trace exactly; each object still owns its own
            // counters.
            if (next % 2 != 0) throw ArithmeticException("/ by zero")
        }
    }

    object Primary : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 15
            state = next % 128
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
            // 0 + 125 = 125 is odd and still below 128, so state is 125 with no throw.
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
            // 0 + 107 = 107 is odd, so Shared's guard is false.
            if (next % 2 == 0) throw NullPointerException()
        }
    }

    object Bound : ConstantsHolder() {
        private var seed: Int = 1
        private var state: Int = 0
        init {
            val next = seed + 25
            state = next % 128
            // 1 + 25 = 26 is even, so Bound loads with state 26.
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
            // 1 + 31 = 32 is even, so Encoded's odd-only throw is skipped.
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

    /**
     * The last object of its group has no guard: state = 0 + 77 = 77.
     */
    object Signed : ConstantsHolder() {
        private var seed: Int = 0
        private var state: Int = 1
        init {
            val next = seed + 77
            state = next % 128
        }
    }

    // Nested singleton objects, each with its own small integer state that is set up when the object loads.
    object Cache : ConstantsHolder() {
        /**
         * seed feeds the sum and state receives it. Cache computes 1 + 3 = 4 and has no guard.
         */
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 3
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
            // 0 + 39 = 39 is odd, so the even-only 34 / 0 below does not run with these starting
            // values.
            if (next % 2 == 0) {
                val quotient = 34 / 0
            }
        }
    }

    /**
     * Inside ConstantsHolder, the simple name Queue resolves to this nested object before any
     * imported type of that name, so code in this class that means a library queue must qualify
     * it.
     */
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
            // 0 + 99 = 99 is odd, so Registry loads with state 99.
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
            // 0 + 111 = 111 is odd, so the even-only throw is skipped.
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
            // 1 + 27 = 28 is even, so Monitor's odd-only NullPointerException is not raised.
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
            // 0 + 85 = 85 is odd, so 90 / 0 is not evaluated.
            if (next % 2 == 0) {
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

    /**
     * Parser shadows any imported Parser type inside this class; its state becomes 1 + 1 = 2.
     */
    object Parser : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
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
            // 1 + 79 = 80 is even, so Decoder loads with state 80.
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
            // 0 + 121 = 121 is odd, so Filter's even-only guard is false.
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

    /**
     * Within ConstantsHolder, Timer names this object rather than a library timer class.
     */
    object Timer : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 121
            state = next % 128
            // 1 + 121 = 122 is even, so the odd-only 90 / 0 is skipped and state is 122.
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
            // 0 + 71 = 71 is odd, so Loader loads without a NullPointerException.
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
            // 0 + 79 = 79 is odd, so the even-only 74 / 0 is not reached.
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
            // 0 + 87 = 87 is odd, so Packer's guard stays false.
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
            // 1 + 123 = 124 is even; Merger below computes the same 124 in its own counters.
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
            // 1 + 27 = 28 is even, so Joiner's odd-only throw is skipped.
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
            // 1 + 117 = 118 is even, so Sorter's 16 / 0 is not evaluated.
            if (next % 2 != 0) {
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
            // 1 + 33 = 34 is even, so Scorer loads with state 34.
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
            // 0 + 83 = 83 is odd, so Plotter's even-only division is skipped.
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

    /**
     * Canvas and Renderer both reach 0 + 7 = 7, but each object keeps separate counters, so
     * changing one leaves the other alone.
     */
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
            // 0 + 69 = 69 is odd, so Surface's even-only throw is not raised.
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
            // 1 + 39 = 40 is even, so Frame loads with state 40.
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
            // 0 + 31 = 31 is odd, so Panel's guard is false.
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
            // 0 + 69 = 69 is odd, so 2 / 0 is not evaluated.
            if (next % 2 == 0) {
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
            // 1 + 85 = 86 is even, so Dialog2's odd-only throw is skipped.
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
            // 0 + 59 = 59 is odd, so Chip loads normally.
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
            // 0 + 69 = 69 is odd; Tag shares Surface's sum and guard direction.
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
            // 0 + 29 = 29 is odd, so Marker's even-only throw is skipped.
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
            // 0 + 15 = 15 is odd, so Gauge's 25 / 0 is not reached.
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

    /**
     * The last object of its group has no guard: state = 0 + 61 = 61.
     */
    object Needle : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 61
            state = next % 128
            val parity = next % 2
        }
    }

    // Each subtype is a singleton whose init block only mixes two private counters;
    // the parity branches never fire for the initial values.
    object DataState : ConstantsHolder() {
        /**
         * counter is the input and cursor the output here. The field names change from object to
         * object in this group, so the input is whichever field appears on the right of the
         * addition.
         */
        private var counter: Int = 1
        private var cursor: Int = 0

        init {
            val next = counter + 53
            cursor = next % 128
            // 1 + 53 = 54, so cursor ends at 54.
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object TelephonyUnavailableException : ConstantsHolder() {
        private var offset: Int = 0
        private var pivot: Int = 1

        init {
            // offset (0) is the input; pivot's initial 1 is replaced by 0 + 87 = 87.
            val next = offset + 87
            pivot = next % 128
            val parity = next % 2
        }
    }

    object TextToken : ConstantsHolder() {
        private var pivot: Int = 1
        private var phase: Int = 0

        init {
            val next = pivot + 55
            phase = next % 128
            // 1 + 55 = 56, so phase is 56 and 66 / 0 stays unreached.
            if (next % 2 != 0) {
                val quotient = 66 / 0
            }
        }
    }

    object ProbeStatusProvider : ConstantsHolder() {
        private var counter: Int = 1
        private var phase: Int = 0

        init {
            val next = counter + 107
            phase = next % 128
            val parity = next % 2
        }
    }

    object DataCodec : ConstantsHolder() {
        private var offset: Int = 1
        private var phase: Int = 0

        init {
            val next = offset + 111
            phase = next % 128
            val parity = next % 2
        }
    }

    object UserProfileCollector : ConstantsHolder() {
        private var cursor: Int = 1
        private var offset: Int = 0

        init {
            val next = cursor + 67
            offset = next % 128
            val parity = next % 2
        }
    }

    object DataRecord : ConstantsHolder() {
        private var phase: Int = 1
        private var offset: Int = 0

        init {
            val next = phase + 21
            offset = next % 128
            // 1 + 21 = 22, so DataRecord's offset is 22.
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object ProbeStatus : ConstantsHolder() {
        private var pivot: Int = 1
        private var offset: Int = 0

        init {
            val next = pivot + 117
            offset = next % 128
            // 1 + 117 = 118, giving ProbeStatus an offset of 118; ContextHolder below reaches the
            // same value.
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object CallbackThread : ConstantsHolder() {
        private var counter: Int = 1
        private var offset: Int = 0

        init {
            val next = counter + 91
            offset = next % 128
            val parity = next % 2
        }
    }

    object FileStorage : ConstantsHolder() {
        private var pivot: Int = 1
        private var offset: Int = 0

        init {
            val next = pivot + 125
            offset = next % 128
            val parity = next % 2
        }
    }

    object ContextHolder : ConstantsHolder() {
        private var pivot: Int = 1
        private var cursor: Int = 0

        init {
            val next = pivot + 117
            cursor = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object NetworkInfoProvider : ConstantsHolder() {
        private var offset: Int = 1
        private var pivot: Int = 0

        init {
            val next = offset + 25
            pivot = next % 128
            // 1 + 25 = 26 is even, so 46 / 0 is not evaluated and pivot is 26.
            if (next % 2 != 0) {
                val quotient = 46 / 0
            }
        }
    }

    object ByteStore : ConstantsHolder() {
        private var pivot: Int = 1
        private var offset: Int = 0

        init {
            val next = pivot + 77
            offset = next % 128
            // 1 + 77 = 78, so ByteStore's offset is 78.
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object FingerprintException2 : ConstantsHolder() {
        private var counter: Int = 1
        private var pivot: Int = 0

        init {
            val next = counter + 55
            pivot = next % 128
            val parity = next % 2
        }
    }

    object JsonExtractorKt : ConstantsHolder() {
        private var cursor: Int = 1
        private var counter: Int = 0

        init {
            val next = cursor + 63
            counter = next % 128
            // 1 + 63 = 64 is even, so JsonExtractorKt loads with counter 64.
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object AwaitableValue : ConstantsHolder() {
        private var offset: Int = 1
        private var phase: Int = 0

        init {
            val next = offset + 5
            phase = next % 128
            val parity = next % 2
        }
    }

    object ValueConsumer : ConstantsHolder() {
        private var counter: Int = 0
        /**
         * The initial values are reversed here: counter starts at 0 and pivot at 1, and init
         * replaces pivot with 0 + 49 = 49.
         */
        private var pivot: Int = 1

        init {
            val next = counter + 49
            pivot = next % 128
            // This guard tests for an even sum because the input starts at 0; 49 is odd, so it
            // does not fire.
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object MockLocationChecker : ConstantsHolder() {
        private var phase: Int = 1
        private var counter: Int = 0

        init {
            val next = phase + 51
            counter = next % 128
            val parity = next % 2
        }
    }

    object TelephonyInfoReader : ConstantsHolder() {
        private var cursor: Int = 1
        private var pivot: Int = 0

        init {
            val next = cursor + 27
            pivot = next % 128
            // 1 + 27 = 28, so TelephonyInfoReader's pivot is 28.
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object ShellCommandRunner : ConstantsHolder() {
        private var cursor: Int = 1
        private var offset: Int = 0

        init {
            val next = cursor + 101
            offset = next % 128
            // 1 + 101 = 102, so ShellCommandRunner's offset is 102.
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object NativeLibraryLoader : ConstantsHolder() {
        private var counter: Int = 1
        private var pivot: Int = 0

        init {
            val next = counter + 87
            pivot = next % 128
            // 1 + 87 = 88, so NativeLibraryLoader's pivot is 88.
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object LengthBytes : ConstantsHolder() {
        private var pivot: Int = 1
        private var counter: Int = 0

        init {
            val next = pivot + 59
            counter = next % 128
            // 1 + 59 = 60, so LengthBytes' counter is 60.
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object NetworkAvailability : ConstantsHolder() {
        private var counter: Int = 1
        private var cursor: Int = 0

        init {
            val next = counter + 3
            cursor = next % 128
            // 1 + 3 = 4, so NetworkAvailability's cursor is 4.
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object TimeUtils : ConstantsHolder() {
        private var counter: Int = 0
        private var pivot: Int = 1

        init {
            val next = counter + 65
            pivot = next % 128
            val parity = next % 2
        }
    }

    object ErrorMapper : ConstantsHolder() {
        private var counter: Int = 0
        private var cursor: Int = 1

        init {
            val next = counter + 121
            cursor = next % 128
            val parity = next % 2
        }
    }

    object EventQueue : ConstantsHolder() {
        private var phase: Int = 1
        private var counter: Int = 0

        init {
            val next = phase + 59
            counter = next % 128
            // 1 + 59 = 60 is even, so EventQueue's 22 / 0 is not reached.
            if (next % 2 != 0) {
                val quotient = 22 / 0
            }
        }
    }

    object IntSource : ConstantsHolder() {
        private var counter: Int = 0
        private var cursor: Int = 1

        init {
            val next = counter + 69
            cursor = next % 128
            val parity = next % 2
        }
    }

    object ResultUtils : ConstantsHolder() {
        private var counter: Int = 0
        private var pivot: Int = 1

        init {
            val next = counter + 69
            pivot = next % 128
            // 0 + 69 = 69 is odd, so ResultUtils' even-only throw is skipped and pivot is 69.
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object StreamReader : ConstantsHolder() {
        private var counter: Int = 1
        private var pivot: Int = 0

        init {
            val next = counter + 15
            pivot = next % 128
            val parity = next % 2
        }
    }

    object ServiceLocator : ConstantsHolder() {
        private var pivot: Int = 0
        private var offset: Int = 1

        init {
            val next = pivot + 103
            offset = next % 128
            val parity = next % 2
        }
    }

    object PayloadWriter : ConstantsHolder() {
        private var offset: Int = 1
        private var cursor: Int = 0

        init {
            val next = offset + 93
            cursor = next % 128
            // 1 + 93 = 94 is even, so PayloadWriter's 13 / 0 is not evaluated.
            if (next % 2 != 0) {
                val quotient = 13 / 0
            }
        }
    }

    object ProgressTracker : ConstantsHolder() {
        private var cursor: Int = 0
        private var offset: Int = 1

        init {
            val next = cursor + 37
            offset = next % 128
            val parity = next % 2
        }
    }

    object SocketHandler : ConstantsHolder() {
        private var counter: Int = 0
        private var phase: Int = 1

        init {
            val next = counter + 73
            phase = next % 128
            // 0 + 73 = 73 is odd, so SocketHandler's phase is 73 with no exception.
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object ViewFactory : ConstantsHolder() {
        private var pivot: Int = 1
        private var counter: Int = 0

        init {
            val next = pivot + 85
            counter = next % 128
            // 1 + 85 = 86, so ViewFactory's counter is 86.
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object CacheEntry : ConstantsHolder() {
        private var cursor: Int = 0
        private var counter: Int = 1

        init {
            val next = cursor + 91
            counter = next % 128
            val parity = next % 2
        }
    }

    object HttpClientFactory : ConstantsHolder() {
        private var cursor: Int = 0
        private var offset: Int = 1

        init {
            // 0 + 1 = 1, so offset ends with the same value it was declared with.
            val next = cursor + 1
            offset = next % 128
            val parity = next % 2
        }
    }

    object CertificateChain : ConstantsHolder() {
        private var phase: Int = 1
        private var counter: Int = 0

        init {
            val next = phase + 33
            counter = next % 128
            val parity = next % 2
        }
    }

    object ThreadPool : ConstantsHolder() {
        private var counter: Int = 1
        private var phase: Int = 0

        init {
            val next = counter + 97
            phase = next % 128
            // 1 + 97 = 98, so ThreadPool's phase is 98.
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object ConfigTimeoutException : ConstantsHolder() {
        private var offset: Int = 1
        private var pivot: Int = 0

        init {
            val next = offset + 11
            pivot = next % 128
            // 1 + 11 = 12, so the odd-only throw is skipped.
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object ErrorCategory : ConstantsHolder() {
        private var counter: Int = 0
        private var cursor: Int = 1

        init {
            val next = counter + 9
            cursor = next % 128
            val parity = next % 2
        }
    }

    object FpjsRequestClient : ConstantsHolder() {
        private var pivot: Int = 0
        private var cursor: Int = 1

        init {
            val next = pivot + 69
            cursor = next % 128
            // 0 + 69 = 69 is odd, so the even-only 52 / 0 is not reached and cursor is 69.
            if (next % 2 == 0) {
                val quotient = 52 / 0
            }
        }
    }

    object RequestMetrics : ConstantsHolder() {
        private var cursor: Int = 1
        private var phase: Int = 0

        init {
            val next = cursor + 39
            phase = next % 128
            val parity = next % 2
        }
    }

    object RequestPhase : ConstantsHolder() {
        private var pivot: Int = 0
        private var cursor: Int = 1

        init {
            val next = pivot + 95
            cursor = next % 128
            val parity = next % 2
        }
    }

    object ElapsedTimer : ConstantsHolder() {
        private var offset: Int = 1
        private var cursor: Int = 0

        init {
            val next = offset + 31
            cursor = next % 128
            // 1 + 31 = 32, so ElapsedTimer's cursor is 32.
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object ClientInfoSource : ConstantsHolder() {
        private var cursor: Int = 0
        private var offset: Int = 1

        init {
            val next = cursor + 33
            offset = next % 128
            val parity = next % 2
        }
    }

    object ErrorResponse : ConstantsHolder() {
        private var pivot: Int = 0
        private var cursor: Int = 1

        init {
            val next = pivot + 77
            cursor = next % 128
            val parity = next % 2
        }
    }

    object ReflectionBridge : ConstantsHolder() {
        private var pivot: Int = 1
        private var counter: Int = 0

        init {
            val next = pivot + 27
            counter = next % 128
            // 1 + 27 = 28, so ReflectionBridge's counter is 28.
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object ResultHolder : ConstantsHolder() {
        private var pivot: Int = 1
        private var cursor: Int = 0

        init {
            val next = pivot + 43
            cursor = next % 128
            val parity = next % 2
        }
    }

    object PostMethod : ConstantsHolder() {
        private var phase: Int = 0
        private var counter: Int = 1

        init {
            val next = phase + 79
            counter = next % 128
            val parity = next % 2
        }
    }

    object ClosedState : ConstantsHolder() {
        private var pivot: Int = 0
        private var cursor: Int = 1

        init {
            val next = pivot + 119
            cursor = next % 128
            val parity = next % 2
        }
    }

    object SingletonState03 : ConstantsHolder() {
        private var pivot: Int = 0
        private var counter: Int = 1

        init {
            val next = pivot + 61
            counter = next % 128
            val parity = next % 2
        }
    }

    object ByteDecryptor : ConstantsHolder() {
        private var counter: Int = 1
        private var cursor: Int = 0

        init {
            val next = counter + 63
            cursor = next % 128
            val parity = next % 2
        }
    }

    object ByteEncryptor : ConstantsHolder() {
        private var offset: Int = 0
        private var counter: Int = 1

        init {
            val next = offset + 109
            counter = next % 128
            // 0 + 109 = 109 is odd, so ByteEncryptor's counter is 109 with no throw.
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object FileCache : ConstantsHolder() {
        private var cursor: Int = 1
        private var counter: Int = 0

        init {
            val next = cursor + 113
            counter = next % 128
            val parity = next % 2
        }
    }

    object PathResolver : ConstantsHolder() {
        private var cursor: Int = 1
        private var counter: Int = 0

        init {
            val next = cursor + 97
            counter = next % 128
            val parity = next % 2
        }
    }

    object MemoryPool : ConstantsHolder() {
        private var counter: Int = 0
        private var pivot: Int = 1

        init {
            val next = counter + 121
            pivot = next % 128
            val parity = next % 2
        }
    }

    object BufferPool : ConstantsHolder() {
        private var cursor: Int = 1
        private var pivot: Int = 0

        init {
            val next = cursor + 23
            pivot = next % 128
            val parity = next % 2
        }
    }

    object SignalFilter : ConstantsHolder() {
        private var pivot: Int = 0
        private var counter: Int = 1

        init {
            // The last object of its group: counter's initial 1 is replaced by 0 + 105 = 105, with
            // no guard.
            val next = pivot + 105
            counter = next % 128
            val parity = next % 2
        }
    }


    // Nested singleton objects (Slot01 to Slot57), each keeping two private counters that its init block sets up.
    object Slot01 : ConstantsHolder() {
        /**
         * seed feeds the sum and state receives it in every Slot object.
         */
        private var seed = 0
        private var state = 1

        init {
            val next = seed + 101
            state = next % 128
            // 0 + 101 = 101 is odd, so Slot01's even-only throw is skipped.
            if (next % 2 == 0) {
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
            // 1 + 83 = 84 is even, so Slot02's odd-only throw does not fire.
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
            // 1 + 97 = 98 is even, so Slot05's ArithmeticException is not raised.
            if (next % 2 != 0) {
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
            // 0 + 109 = 109 is odd, so Slot09 loads with state 109.
            if (next % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
        }
    }

    object Slot10 : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
            val next = seed + 125
            state = next % 128
            // 1 + 125 = 126 is even and still below 128, so no wrap and no throw.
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

    /**
     * Unguarded: state = 1 + 59 = 60.
     */
    object Slot13 : ConstantsHolder() {
        private var seed = 1
        private var state = 0

        init {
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
            // 1 + 33 = 34 is even; Slot31 computes the same sum with a NullPointerException guard
            // instead.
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
            // 0 + 75 = 75 is odd, so Slot16's even-only guard stays false.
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
            // 1 + 99 = 100 is even, so Slot19's odd-only throw is skipped.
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
            // 1 + 3 = 4 is even, so Slot24 loads with state 4.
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
            // 1 + 73 = 74 is even, so Slot25's ArithmeticException is not raised.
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
            // 1 + 105 = 106 is even, so Slot28's guard is false.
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
            // 0 + 79 = 79 is odd, so Slot29 loads with state 79.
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
            // 1 + 57 = 58 is even, so Slot35's odd-only throw is skipped.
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
            // 1 + 47 = 48 is even, so Slot36 loads with state 48.
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object Slot37 : ConstantsHolder() {
        private var seed = 0
        private var state = 1

        init {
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
            // 0 + 103 = 103 is odd, so Slot38's even-only throw does not fire.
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
            // 1 + 7 = 8 is even, so Slot40's guard is false.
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
            // 0 + 5 = 5 is odd, so no throw; Slot47 reaches the same 5 without any guard.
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
            // 1 + 35 = 36 is even, so Slot48 loads with state 36.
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
            // 1 + 61 = 62 is even, so Slot50's odd-only throw is skipped.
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
            // 0 + 9 = 9 is odd, so Slot52's ArithmeticException is not raised.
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
            // 1 + 105 = 106 is even, so Slot54 loads with state 106.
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
            // 0 + 111 = 111 is odd, so Slot55's guard stays false.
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
            // 0 + 65 = 65 is odd, so Slot56 loads with state 65.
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
            // 0 + 61 = 61 is odd, so the last Slot object loads without throwing.
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    // Holders that callers read and no file declared; getIndex doesn't number them, so their value throws NoWhenBranchMatchedException.
    object AllPropertiesField : ConstantsHolder()
    /**
     * Objects without a body have no fields and no init block, so loading one runs no code from
     * this class beyond constructing the StateSingletons superclass.
     */
    object BooleanClassifierKey : ConstantsHolder()
    object BooleanResultMapperKey : ConstantsHolder()
    object CodeValueKey : ConstantsHolder()
    object CommonPropertiesField : ConstantsHolder()
    object CounterInHolder : ConstantsHolder()
    object CounterOutHolder : ConstantsHolder()
    object DescriptionKey : ConstantsHolder()
    object DetailsField : ConstantsHolder()
    object DistinctPropertiesField : ConstantsHolder()
    /**
     * ENTRIES is just a nested object. Kotlin generates an entries list only for enum classes, and
     * ConstantsHolder is a sealed class.
     */
    object ENTRIES : ConstantsHolder()
    object IdentifierKey : ConstantsHolder()
    object IntKey : ConstantsHolder()
    object IntResultConverterKey : ConstantsHolder()
    object IntResultHolderKey : ConstantsHolder()
    object IntResultMapperKey : ConstantsHolder()
    object IntValueKey : ConstantsHolder()
    object ItemListKey : ConstantsHolder()
    object KindField : ConstantsHolder()
    object ListResultHolder : ConstantsHolder()
    object LongKey : ConstantsHolder()
    object MapValueKey : ConstantsHolder()
    object NameField : ConstantsHolder()
    object NormalizePattern : ConstantsHolder()
    object NormalizeReplacement : ConstantsHolder()
    object NullableBooleanWrapperKey : ConstantsHolder()
    object PropertyGroupsKey : ConstantsHolder()
    object RecordListKey : ConstantsHolder()
    object ResolveResultMapperKey : ConstantsHolder()
    object SignalName : ConstantsHolder()
    object SourceField : ConstantsHolder()
    object StringKey : ConstantsHolder()
    object StringResultFactoryKey : ConstantsHolder()
    object StringResultMapperKey : ConstantsHolder()
    object StringResultWrapperKey : ConstantsHolder()
    object TextKey : ConstantsHolder()
    object ValueField : ConstantsHolder()
    /**
     * booleanSignal, counterIn, counterOut, mapSignal and textSignal are ordinary lowercase
     * identifiers.
     */
    object booleanSignal : ConstantsHolder()
    /**
     * counterIn and CounterInHolder are separate objects, because Kotlin names are case-sensitive.
     */
    object counterIn : ConstantsHolder()
    object counterOut : ConstantsHolder()
    object mapSignal : ConstantsHolder()
    /**
     * Because ConstantsHolder is sealed, any exhaustive when over it must name each object in this
     * class, so adding or removing an object changes what such a when has to cover.
     */
    object textSignal : ConstantsHolder()
}
