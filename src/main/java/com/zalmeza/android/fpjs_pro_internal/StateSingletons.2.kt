package com.zalmeza.android.fpjs_pro_internal

import kotlin.text.Charsets

/**
 * Every subclass is an object, so each holder is one instance that inherits decodeEntry. Its own
 * seed and state pair is touched only by its initializer.
 */
sealed class StateSingletons {
    companion object {
        // Counters stepped on every decode
        private var phaseA: Int = 1
        private var phaseB: Int = 0
    }

    // Decipher encrypted value
    fun decodeEntry(): String {
        val cipher = CipherProvider.cipher()
        // The element must be a ByteArray or the cast throws ClassCastException. An index outside
        // the array throws before phaseB is touched.
        val encryptedEvaluated = EncryptedStrings.encryptedValues()[getIndex()] as ByteArray
        val bytes = cipher.decipher(encryptedEvaluated)
        // Java's String constructor replaces malformed UTF-8 sequences with U+FFFD instead of
        // throwing, and an empty array gives an empty string.
        val text = String(bytes, Charsets.UTF_8)
        // The counter is updated only after deciphering succeeds, so a failing call leaves phaseB
        // unchanged.
        val step = phaseA + 21
        // With phaseA fixed at 1, step is 1 + 21 = 22, and phaseB is set to 22 on every call.
        phaseB = step % 128
        // The returned text does not depend on phaseA or phaseB.
        return text
    }

    // Each singleton steps its own counter pair once when first loaded
    object DoneState : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        /**
         * This runs once, on first access to DoneState. seed still holds its declared 0, so step
         * is always 0 + 115 = 115.
         */
        init {
            val step = seed + 115
            // step stays below 128 in every holder (the largest is 1 + 121 = 122 in HolderAg), so
            // state always ends up equal to step.
            state = step % 128
            // 115 is odd, so this branch is never taken. In every holder with a check, seed 0
            // pairs with an odd constant tested for even, and seed 1 pairs with an odd constant
            // tested for odd, so no initializer throws. A change that flips the parity would throw
            // on first access. The JVM then raises ExceptionInInitializerError, and later accesses
            // fail with NoClassDefFoundError.
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object FailedState : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        /**
         * There is no check here, and state becomes 1 + 31 = 32.
         */
        init {
            val step = seed + 31
            state = step % 128
        }
    }

    object HolderA : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 93
            state = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object HolderB : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 121
            state = step % 128
        }
    }

    object HolderD : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 87
            state = step % 128
        }
    }

    object HolderE : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 5
            state = step % 128
            // step is 1 + 5 = 6, which is even, so this odd test never fires.
            if (step % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
        }
    }

    object HolderF : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 89
            state = step % 128
        }
    }

    object HolderG : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 107
            state = step % 128
            // step is 1 + 107 = 108, which is even, so no exception is raised.
            if (step % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
        }
    }

    object HolderH : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 1
            state = step % 128
        }
    }

    object HolderI : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 25
            state = step % 128
            // step is 0 + 25 = 25, which is odd, so the even test is false.
            if (step % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
        }
    }

    object HolderJ : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 5
            state = step % 128
            if (step % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
        }
    }

    object HolderK : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 117
            state = step % 128
        }
    }

    object HolderL : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 91
            state = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object HolderM : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 101
            state = step % 128
        }
    }

    object HolderN : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 57
            state = step % 128
            // step is 1 + 57 = 58, which is even, so the NullPointerException is never reached.
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object HolderO : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 69
            state = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object HolderP : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 5
            state = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object HolderQ : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 15
            state = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object HolderR : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 79
            state = step % 128
            if (step % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
        }
    }

    object HolderS : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 93
            state = step % 128
            if (step % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
        }
    }

    object HolderT : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 119
            state = step % 128
        }
    }

    object HolderU : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 13
            state = step % 128
        }
    }

    /**
     * HolderV starts from the same seed and constant as HolderU, so both end with state 13. They
     * remain separate objects.
     */
    object HolderV : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 13
            state = step % 128
        }
    }

    object HolderW : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 51
            state = step % 128
        }
    }

    object HolderX : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 5
            state = step % 128
        }
    }

    object HolderY : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 105
            state = step % 128
        }
    }

    object HolderZ : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 53
            state = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object HolderAa : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 93
            state = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object HolderAb : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 91
            state = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object HolderAc : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 99
            state = step % 128
        }
    }

    object HolderAd : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 101
            state = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object HolderAe : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 59
            state = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object HolderAf : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 107
            state = step % 128
        }
    }

    object HolderAg : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 121
            state = step % 128
            // step is 1 + 121 = 122, which is even, so this branch is skipped.
            if (step % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
        }
    }

    object HolderAh : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 97
            state = step % 128
            if (step % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
        }
    }

    object HolderAi : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 125
            state = step % 128
            // step is 0 + 125 = 125, which is odd, so the even test fails.
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object HolderAj : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 81
            state = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object HolderAk : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 43
            state = step % 128
        }
    }

    object HolderAl : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 105
            state = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object HolderAm : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 51
            state = step % 128
        }
    }

    object HolderAn : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 119
            state = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object HolderAo : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 61
            state = step % 128
        }
    }

    /**
     * HolderAp computes the same state as HolderAo, 0 + 61 = 61.
     */
    object HolderAp : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 61
            state = step % 128
        }
    }

    object HolderAq : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 99
            state = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object HolderAr : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 23
            state = step % 128
        }
    }

    object HolderAs : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 31
            state = step % 128
        }
    }

    object HolderAt : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 71
            state = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object HolderAu : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 101
            state = step % 128
        }
    }

    object HolderAv : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 31
            state = step % 128
        }
    }

    object HolderAw : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 21
            state = step % 128
        }
    }

    object HolderAx : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 79
            state = step % 128
        }
    }
}
