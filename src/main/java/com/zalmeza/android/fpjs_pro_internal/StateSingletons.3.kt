package com.zalmeza.android.fpjs_pro_internal

// A run of nested state singleton objects, each holding its own counters and running a small
// set-up sequence when it is created.
sealed class StateSingletons {
    /**
     * Each object is created lazily on first access, and its property initializers run before its
     * init block, so every init reads the start values declared just above it. If an init block
     * throws, that object's class initialization fails, and later accesses fail as well instead of
     * running init again.
     */
    object StateSingleton01 : StateSingletons() {
        private var counterOut: Int = 0
        private var phaseValue: Int = 1

        init {
            // phaseValue is 1, so i is 90. Every sum in this file stays below 128, so the
            // remainder never changes it.
            val i = phaseValue + 89
            counterOut = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton02 : StateSingletons() {
        private var phaseStep: Int = 0
        private var stateIndex: Int = 0

        init {
            // This value is replaced two lines below before anything reads it, so only the sum
            // decides phaseStep.
            this.phaseStep = 1
            val i = this.stateIndex + 1
            // 1 % 128 is 1, so phaseStep ends back at 1.
            this.phaseStep = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                // With stateIndex at 0, i is 1 and i2 is 1, so this is skipped. If the sum turned
                // even, i2 would be 0 and this would divide by zero.
                var i3 = 79 / i2
            }
        }
    }

    object StateSingleton03 : StateSingletons() {
        private var phaseValue: Int = 0
        private var stateIndex: Int = 0

        init {
            this.stateIndex = 1
            val i = this.phaseValue + 93
            this.stateIndex = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                // 93 is odd, so i2 is 1 and this is skipped. Changing the start value or the
                // constant so the sum is even makes creating this object throw.
                throw NullPointerException()
            }
        }
    }

    object StateSingleton04 : StateSingletons() {
        private var counterIn: Int = 0
        private var stateIndex: Int = 0

        init {
            this.stateIndex = 1
            val i = this.counterIn + 119
            this.stateIndex = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                // 119 is odd, so this throw is not reached.
                throw NullPointerException()
            }
        }
    }

    object StateSingleton05 : StateSingletons() {
        private var counterOut: Int = 1
        private var phaseStep: Int = 0

        init {
            val i = this.counterOut + 7
            this.phaseStep = i % 128
            var i2 = i % 2
            if (i2 != 0) {
                // 1 + 7 = 8 is even, so this guard is false. An odd sum would throw here.
                throw NullPointerException()
            }
        }
    }

    object StateSingleton06 : StateSingletons() {
        private var phaseStep: Int = 1
        private var phaseValue: Int = 0

        init {
            val i = this.phaseStep + 41
            this.phaseValue = i % 128
            var i2 = i % 2
            if (i2 != 0) {
                // 1 + 41 = 42 is even, so this throw is skipped.
                throw NullPointerException()
            }
        }
    }


    object StateSingleton07 : StateSingletons() {
        private var phaseStep: Int = 1
        private var stateIndex: Int = 0

        init {
            val i = this.phaseStep + 111
            this.stateIndex = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton08 : StateSingletons() {
        private var phaseStep: Int = 0
        private var stateIndex: Int = 1

        init {
            val i = this.stateIndex + 113
            this.phaseStep = i % 128
            var i2 = i % 2
            // stateIndex starts at 1, so i is 1 + 113 = 114 and i2 is 0. This guard is false and
            // the division by zero is not reached. An odd sum would throw ArithmeticException
            // here.
            if (i2 != 0) {
                var i3 = 67 / 0
            }
        }
    }

    object StateSingleton09 : StateSingletons() {
        private var counterOut: Int = 0
        private var phaseStep: Int = 1

        init {
            val i = this.phaseStep + 43
            this.counterOut = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton10 : StateSingletons() {
        private var counterOut: Int = 0
        private var stateIndex: Int = 1

        init {
            val i = this.stateIndex + 65
            this.counterOut = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton11 : StateSingletons() {
        private var counterIn: Int = 0
        private var stateIndex: Int = 1

        init {
            val i = this.stateIndex + 119
            this.counterIn = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton12 : StateSingletons() {
        private var counterIn: Int = 0
        private var stateIndex: Int = 0

        init {
            this.stateIndex = 1
            val i = this.counterIn + 99
            // counterIn is 0, so stateIndex ends as 99.
            this.stateIndex = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton13 : StateSingletons() {
        private var counterIn: Int = 0
        private var phaseStep: Int = 0

        init {
            this.phaseStep = 1
            val i = this.counterIn + 67
            this.phaseStep = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                // 67 is odd, so this is skipped.
                throw NullPointerException()
            }
        }
    }

    object StateSingleton14 : StateSingletons() {
        private var counterIn: Int = 0
        private var stateIndex: Int = 0

        init {
            this.stateIndex = 1
            val i = this.counterIn + 37
            this.stateIndex = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                // 37 is odd, so i2 is 1 and this division is not reached. An even sum would divide
                // by zero.
                var i3 = 7 / i2
            }
        }
    }

    object StateSingleton15 : StateSingletons() {
        private var counterIn: Int = 0
        private var phaseStep: Int = 0

        init {
            this.counterIn = 1
            val i = this.phaseStep + 27
            this.counterIn = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                // 27 is odd, so this is skipped.
                throw NullPointerException()
            }
        }
    }

    object StateSingleton16 : StateSingletons() {
        private var counterIn: Int = 0
        private var stateIndex: Int = 1

        init {
            val i = this.stateIndex + 55
            this.counterIn = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton17 : StateSingletons() {
        private var counterIn: Int = 0
        private var counterOut: Int = 0

        init {
            this.counterOut = 1
            val i = this.counterIn + 109
            this.counterOut = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                // 109 is odd, so this division by i2 is skipped. It is reached only when i2 is 0.
                var i3 = 72 / i2
            }
        }
    }

    object StateSingleton18 : StateSingletons() {
        private var phaseValue: Int = 0
        private var stateIndex: Int = 0

        init {
            this.stateIndex = 1
            val i = this.phaseValue + 63
            this.stateIndex = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                // 63 is odd, so this is skipped.
                throw NullPointerException()
            }
        }
    }

    object StateSingleton19 : StateSingletons() {
        private var counterOut: Int = 0
        private var stateIndex: Int = 1

        init {
            val i = this.stateIndex + 57
            this.counterOut = i % 128
            var i2 = i % 2
            if (i2 != 0) {
                // 1 + 57 = 58 is even, so this is skipped.
                throw NullPointerException()
            }
        }
    }

    object StateSingleton20 : StateSingletons() {
        private var phaseValue: Int = 0
        private var stateIndex: Int = 1

        init {
            val i = this.stateIndex + 119
            this.phaseValue = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton21 : StateSingletons() {
        private var counterIn: Int = 1
        private var phaseValue: Int = 0

        init {
            val i = this.phaseValue + 43
            this.counterIn = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton22 : StateSingletons() {
        private var phaseValue: Int = 0
        private var stateIndex: Int = 1

        init {
            val i = this.phaseValue + 53
            this.stateIndex = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton23 : StateSingletons() {
        private var counterOut: Int = 1
        private var phaseValue: Int = 0

        init {
            val i = this.phaseValue + 37
            this.counterOut = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton24 : StateSingletons() {
        private var counterIn: Int = 1
        private var phaseValue: Int = 0

        init {
            val i = this.phaseValue + 43
            this.counterIn = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                // 43 is odd, so this is skipped.
                throw NullPointerException()
            }
        }
    }

    object StateSingleton25 : StateSingletons() {
        private var counterOut: Int = 1
        private var phaseValue: Int = 0

        init {
            val i = this.counterOut + 53
            this.phaseValue = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton26 : StateSingletons() {
        private var counterOut: Int = 1
        private var phaseStep: Int = 0

        init {
            val i = this.counterOut + 71
            this.phaseStep = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton27 : StateSingletons() {
        private var counterOut: Int = 1
        private var phaseValue: Int = 0

        init {
            val i = this.counterOut + 87
            this.phaseValue = i % 128
            var i2 = i % 2
            if (i2 != 0) {
                // 1 + 87 = 88 is even, so this is skipped.
                throw NullPointerException()
            }
        }
    }

    object StateSingleton28 : StateSingletons() {
        private var counterIn: Int = 0
        private var phaseStep: Int = 0

        init {
            this.phaseStep = 1
            val i = this.counterIn + 47
            this.phaseStep = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                // 47 is odd, so this is skipped.
                throw NullPointerException()
            }
        }
    }

    object StateSingleton29 : StateSingletons() {
        private var counterIn: Int = 1
        private var phaseStep: Int = 0

        init {
            val i = this.counterIn + 25
            this.phaseStep = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton30 : StateSingletons() {
        private var phaseValue: Int = 0
        private var stateIndex: Int = 0

        init {
            this.stateIndex = 1
            val i = this.phaseValue + 103
            // phaseValue is 0, so stateIndex ends as 103.
            this.stateIndex = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton31 : StateSingletons() {
        private var counterOut: Int = 0
        private var stateIndex: Int = 0

        init {
            this.stateIndex = 1
            val i = this.counterOut + 57
            this.stateIndex = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                // 57 is odd, so this is skipped.
                throw NullPointerException()
            }
        }
    }

    object StateSingleton32 : StateSingletons() {
        private var counterOut: Int = 0
        private var phaseStep: Int = 0

        init {
            this.counterOut = 1
            val i = this.phaseStep + 75
            this.counterOut = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton33 : StateSingletons() {
        private var phaseStep: Int = 0
        private var stateIndex: Int = 0

        init {
            this.stateIndex = 1
            val i = this.phaseStep + 7
            this.stateIndex = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton34 : StateSingletons() {
        private var counterOut: Int = 1
        private var phaseValue: Int = 0

        init {
            val i = this.counterOut + 115
            this.phaseValue = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton35 : StateSingletons() {
        private var counterIn: Int = 0
        private var phaseStep: Int = 0

        init {
            this.counterIn = 1
            val i = this.phaseStep + 25
            this.counterIn = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                // 25 is odd, so this is skipped.
                throw NullPointerException()
            }
        }
    }

    object StateSingleton36 : StateSingletons() {
        private var counterOut: Int = 1
        private var phaseStep: Int = 0

        init {
            val i = this.counterOut + 87
            this.phaseStep = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton37 : StateSingletons() {
        private var counterIn: Int = 1
        private var phaseStep: Int = 0

        init {
            val i = this.counterIn + 93
            this.phaseStep = i % 128
            var i2 = i % 2
            if (i2 != 0) {
                // With counterIn at 1, i is 94, which is even, so this division by zero is
                // skipped. An odd sum would make creating the object throw.
                var i3 = 52 / 0
            }
        }
    }

    object StateSingleton38 : StateSingletons() {
        private var phaseValue: Int = 0
        private var phaseStep: Int = 0

        init {
            this.phaseStep = 1
            val i = this.phaseValue + 11
            this.phaseStep = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                // 11 is odd, so this division is skipped. An even constant would divide by zero.
                var i3 = 27 / i2
            }
        }
    }

    object StateSingleton39 : StateSingletons() {
        private var counterOut: Int = 1
        private var stateIndex: Int = 0

        init {
            val i = this.stateIndex + 7
            this.counterOut = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                // stateIndex is 0, so i is 7, which is odd, and this division is not reached.
                var i3 = 70 / i2
            }
        }
    }

    object StateSingleton40 : StateSingletons() {
        private var counterIn: Int = 0
        private var stateIndex: Int = 1

        init {
            val i = this.stateIndex + 109
            this.counterIn = i % 128
            var i2 = i % 2
            if (i2 != 0) {
                // 1 + 109 = 110 is even, so this is skipped.
                throw NullPointerException()
            }
        }
    }

    object StateSingleton41 : StateSingletons() {
        private var phaseStep: Int = 0
        private var phaseValue: Int = 0

        init {
            this.phaseValue = 1
            val i = this.phaseStep + 103
            this.phaseValue = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton42 : StateSingletons() {
        private var counterIn: Int = 0
        private var phaseValue: Int = 1

        init {
            val i = this.phaseValue + 9
            this.counterIn = i % 128
            var i2 = i % 2
            if (i2 != 0) {
                // 1 + 9 = 10 is even, so this is skipped.
                throw NullPointerException()
            }
        }
    }

    object StateSingleton43 : StateSingletons() {
        private var phaseStep: Int = 0
        private var counterOut: Int = 1

        init {
            val i = this.phaseStep + 11
            this.counterOut = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton44 : StateSingletons() {
        private var phaseValue: Int = 0
        private var counterIn: Int = 0

        init {
            this.phaseValue = 1
            val i = this.counterIn + 33
            this.phaseValue = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                // 33 is odd, so this is skipped.
                throw NullPointerException()
            }
        }
    }

    object StateSingleton45 : StateSingletons() {
        private var counterIn: Int = 1
        private var phaseValue: Int = 0

        init {
            val i = this.counterIn + 45
            this.phaseValue = i % 128
            var i2 = i % 2
            if (i2 != 0) {
                // 1 + 45 = 46 is even, so this is skipped.
                throw NullPointerException()
            }
        }
    }

    object StateSingleton46 : StateSingletons() {
        private var counterOut: Int = 1
        private var stateIndex: Int = 0

        init {
            val i = this.stateIndex + 3
            this.counterOut = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton47 : StateSingletons() {
        private var counterOut: Int = 0
        private var phaseValue: Int = 1

        init {
            val i = this.phaseValue + 49
            this.counterOut = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton48 : StateSingletons() {
        private var counterIn: Int = 0
        private var phaseStep: Int = 1

        init {
            val i = this.phaseStep + 55
            this.counterIn = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton49 : StateSingletons() {
        private var phaseStep: Int = 0
        private var phaseValue: Int = 0

        init {
            this.phaseStep = 1
            val i = this.phaseValue + 55
            this.phaseStep = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                // 55 is odd, so this division is skipped. It is reached only when i2 is 0.
                var i3 = 69 / i2
            }
        }
    }

    object StateSingleton50 : StateSingletons() {
        private var counterIn: Int = 1
        private var counterOut: Int = 0

        init {
            val i = this.counterIn + 33
            this.counterOut = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton51 : StateSingletons() {
        private var counterOut: Int = 1
        private var phaseStep: Int = 0

        init {
            // counterOut is overwritten below with 33 % 128, which is 33, so this 1 is never read.
            this.counterOut = 1
            val i = this.phaseStep + 33
            this.counterOut = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton52 : StateSingletons() {
        private var counterIn: Int = 0
        private var phaseStep: Int = 0

        init {
            this.counterIn = 1
            // counterIn is set to 1 first, so i is 8 and phaseStep ends as 8, not 7.
            val i = this.counterIn + 7
            this.phaseStep = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton53 : StateSingletons() {
        private var counterIn: Int = 0
        private var stateIndex: Int = 0

        init {
            this.stateIndex = 1
            // stateIndex is set to 1 before it is read, so i is 124, not 123.
            val i = this.stateIndex + 123
            this.counterIn = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton54 : StateSingletons() {
        private var counterIn: Int = 0
        private var counterOut: Int = 1

        init {
            val i = this.counterOut + 61
            this.counterIn = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton55 : StateSingletons() {
        private var counterOut: Int = 1
        private var phaseValue: Int = 0

        init {
            val i = this.phaseValue + 107
            this.counterOut = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton56 : StateSingletons() {
        private var phaseValue: Int = 1
        private var counterIn: Int = 0

        init {
            this.phaseValue = 1
            val i = this.phaseValue + 91
            this.counterIn = i % 128
            var i2 = i % 2
            if (i2 != 0) {
                // phaseValue is already 1, so i is 92 and i2 is 0. This line runs only for an odd
                // sum, where it would throw ArithmeticException.
                var i3 = 31 / 0
            }
        }
    }

    object StateSingleton57 : StateSingletons() {
        private var phaseValue: Int = 0
        private var phaseStep: Int = 1

        init {
            this.phaseStep = 1
            // The assignment above keeps phaseStep at 1, so i is 108.
            val i = this.phaseStep + 107
            this.phaseValue = i % 128
            var i2 = i % 2
            if (i2 != 0) {
                // phaseStep is 1, so i is 108, which is even, and this throw is skipped. An odd
                // sum would throw here.
                throw NullPointerException()
            }
        }
    }

}
