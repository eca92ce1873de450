package com.zalmeza.android.fpjs_pro_internal

// Singleton variants of the sealed hierarchy. Each init block only updates private counters and
// may throw depending on their parity.
sealed class StateSingletons {

    /**
     * Each object's init runs once, on first access to that object, under the JVM
     * class-initialisation lock. Its seed is private and nothing here writes it after its
     * declaration, so every init has one fixed outcome. With seed 1 and offset 115 the sum is 116,
     * so state is 116 and parity is 0.
     */
    object Branch03 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            // Every offset in this file is odd, and every sum stays below 128. So state always
            // equals seed + offset. Parity is always the opposite of the seed's parity: seed 0
            // gives 1, and seed 1 gives 0.
            val parity = (seed + 115).also { state = it % 128 } % 2
        }
    }

    object Branch30 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            // The next line reassigns state, so after init it holds 0 + 19 = 19, not 1.
            state = 1
            val parity = (seed + 19).also { state = it % 128 } % 2
        }
    }

    object Branch07 : StateSingletons() {
        private var seed: Int = 1

        private var state: Int = 0

        init {
            val parity = (seed + 29).also { state = it % 128 } % 2
        }
    }

    object Branch33 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 75).also { state = it % 128 } % 2
        }
    }

    /**
     * Guards on parity == 0 appear only where seed is 0, and guards on parity != 0 only where seed
     * is 1. Keeping that pairing, with odd offsets, is what keeps every init from throwing.
     * Changing a seed, or making an offset even, flips the result.
     */
    object Branch42 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 93).also { state = it % 128 } % 2
            // 0 + 93 = 93, so parity is 1 and this branch is not taken with the declared values.
            if (parity == 0) {
                // null!! throws NullPointerException. Thrown from an object's init, it surfaces as
                // ExceptionInInitializerError on first access and NoClassDefFoundError on every
                // later access to Branch42.
                null!!.hashCode()
                throw NullPointerException()
            }
        }
    }

    object Branch44 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 57).also { state = it % 128 } % 2
        }
    }

    object Branch20 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 13).also { state = it % 128 } % 2
            // 1 + 13 = 14, so parity is 0 and the division is skipped. A literal 0 divisor throws
            // ArithmeticException whenever the condition holds, which would fail this object's
            // initialisation.
            if (parity != 0) 16 / 0
        }

    }

    object Branch48 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 105).also { state = it % 128 } % 2
            // 0 + 105 = 105, so parity is 1 and the division does not run.
            if (parity == 0) 26 / 0
        }

    }

    object Branch04 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 29).also { state = it % 128 } % 2
            // 1 + 29 = 30, so parity is 0 and this guard is false as declared.
            if (parity != 0) {
                null!!.hashCode()
                throw NullPointerException()
            }
        }
    }

    object Branch14 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 109).also { state = it % 128 } % 2
            // 1 + 109 = 110, so parity is 0 and the block is skipped.
            if (parity != 0) {
                null!!.hashCode()
                throw NullPointerException()
            }
        }

    }

    object Branch50 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 25).also { state = it % 128 } % 2
        }
    }

    object Branch51 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 23).also { state = it % 128 } % 2
            // 0 + 23 = 23, so parity is 1 and the division does not run.
            if (parity == 0) 25 / 0
        }

    }

    object Branch54 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 87).also { state = it % 128 } % 2
            // 1 + 87 = 88, so parity is 0 and the division is skipped.
            if (parity != 0) 85 / 0
        }

    }

    object Branch23 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 105).also { state = it % 128 } % 2
            if (parity != 0) 72 / 0
        }

    }

    object Branch55 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 63).also { state = it % 128 } % 2
        }
    }

    object Branch47 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 45).also { state = it % 128 } % 2
            // 0 + 45 = 45, so parity is 1. The throw happens only if the seed or the offset
            // changes parity.
            if (parity == 0) throw NullPointerException()
        }

    }

    object Branch31 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 49).also { state = it % 128 } % 2
        }
    }

    object Branch45 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 3).also { state = it % 128 } % 2
            // 0 + 3 = 3, so parity is 1 and no division by zero occurs.
            if (parity == 0) 32 / 0
        }

    }

    object Branch26 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 123).also { state = it % 128 } % 2
            // 1 + 123 = 124, which is still below 128, so state is 124 and parity is 0.
            if (parity != 0) {
                null!!.hashCode()
                throw NullPointerException()
            }
        }

    }

    object Branch27 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 75).also { state = it % 128 } % 2
        }
    }

    object Branch12 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 27).also { state = it % 128 } % 2
        }
    }

    object Branch43 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 99).also { state = it % 128 } % 2
            if (parity == 0) {
                null!!.hashCode()
                throw NullPointerException()
            }
        }

    }

    object Branch21 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 63).also { state = it % 128 } % 2
        }
    }

    object Branch35 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 1).also { state = it % 128 } % 2
        }
    }

    object Branch10 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 15).also { state = it % 128 } % 2
        }
    }

    object Branch06 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 13).also { state = it % 128 } % 2
            // 1 + 13 = 14, so parity is 0 and the exception is not thrown.
            if (parity != 0) throw NullPointerException()
        }

    }

    object Branch53 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 3).also { state = it % 128 } % 2
            // 1 + 3 = 4, so parity is 0 and the block is skipped.
            if (parity != 0) {
                null!!.hashCode()
                throw NullPointerException()
            }
        }

    }

    object Branch49 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 43).also { state = it % 128 } % 2
        }

    }

    object Branch11 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 93).also { state = it % 128 } % 2
            if (parity == 0) throw NullPointerException()
        }

    }

    object Branch29 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 79).also { state = it % 128 } % 2
            if (parity == 0) 30 / 0
        }

    }

    object Branch57 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 95).also { state = it % 128 } % 2
        }

    }

    object Branch01 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 47).also { state = it % 128 } % 2
        }
    }

    object Branch25 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 95).also { state = it % 128 } % 2
            if (parity == 0) throw NullPointerException()
        }

    }

    object Branch09 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 39).also { state = it % 128 } % 2
            if (parity == 0) throw NullPointerException()
        }

    }

    object Branch13 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 23).also { state = it % 128 } % 2
        }
    }

    object Branch46 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 103).also { state = it % 128 } % 2
            if (parity == 0) 80 / 0
        }

    }

    object Branch16 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 45).also { state = it % 128 } % 2
            // 1 + 45 = 46, so parity is 0 and the guard is false.
            if (parity != 0) throw NullPointerException()
        }

    }

    object Branch02 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 39).also { state = it % 128 } % 2
            if (parity == 0) {
                null!!.hashCode()
                throw NullPointerException()
            }
        }

    }

    object Branch37 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 69).also { state = it % 128 } % 2
            // 1 + 69 = 70, so parity is 0 and the guard is false.
            if (parity != 0) throw NullPointerException()
        }

    }

    object Branch41 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 71).also { state = it % 128 } % 2
        }
    }

    object Branch56 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 17).also { state = it % 128 } % 2
        }
    }

    object Branch36 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 59).also { state = it % 128 } % 2
            if (parity == 0) 28 / 0
        }

    }

    object Branch52 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 61).also { state = it % 128 } % 2
        }
    }

    object Branch39 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 123).also { state = it % 128 } % 2
        }
    }

    object Branch32 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 97).also { state = it % 128 } % 2
            if (parity == 0) {
                null!!.hashCode()
                throw NullPointerException()
            }
        }

    }

    object Branch24 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 77).also { state = it % 128 } % 2
        }
    }

    object Branch19 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 89).also { state = it % 128 } % 2
            if (parity == 0) throw NullPointerException()
        }

    }

    object Branch40 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 33).also { state = it % 128 } % 2
        }
    }

    object Branch17 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 25).also { state = it % 128 } % 2
            // 1 + 25 = 26, so parity is 0 and the division is skipped.
            if (parity != 0) 50 / 0
        }

    }

    object Branch34 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 49).also { state = it % 128 } % 2
            // 1 + 49 = 50, so parity is 0 and the block is skipped.
            if (parity != 0) {
                null!!.hashCode()
                throw NullPointerException()
            }
        }

    }

    object Branch28 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 51).also { state = it % 128 } % 2
            if (parity == 0) {
                null!!.hashCode()
                throw NullPointerException()
            }
        }

    }

    object Branch15 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 75).also { state = it % 128 } % 2
            // 0 + 75 = 75, so parity is 1 and the division does not run.
            if (parity == 0) 35 / 0
        }

    }

    object Branch08 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 37).also { state = it % 128 } % 2
        }
    }

    object Branch38 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 117).also { state = it % 128 } % 2
        }
    }

    object Branch22 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 1).also { state = it % 128 } % 2
        }
    }

    object Branch05 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 51).also { state = it % 128 } % 2
        }

    }

    object Branch18 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 71).also { state = it % 128 } % 2
        }
    }
}
