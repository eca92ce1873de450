package com.zalmeza.android.fpjs_pro_internal

// Each subtype is a singleton whose init block only mixes two private counters;
// the parity branches never fire for the initial values.
sealed class ConstantsHolder {
    /**
     * DataState runs its init block once, on first access. Here 1 + 53 = 54, and 54 % 128 = 54 is
     * stored in cursor. 54 is even, so the throw is skipped. If counter or 53 change so the sum
     * becomes odd, this init throws. The JVM then wraps that in ExceptionInInitializerError, and
     * every later access to DataState fails with NoClassDefFoundError.
     */
    object DataState : ConstantsHolder() {
        private var counter: Int = 1
        private var cursor: Int = 0

        init {
            // All the sums in this holder stay below 128, so % 128 leaves them unchanged. A larger
            // sum wraps, e.g. 1 + 127 = 128 stores 0. Because 128 is even, wrapping never changes
            // parity.
            val next = counter + 53
            cursor = next % 128
            // This branch stays dead only while next is even. Any edit to counter or to the addend
            // must keep the sum even.
            if (next % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object TelephonyUnavailableException : ConstantsHolder() {
        private var offset: Int = 0
        private var pivot: Int = 1

        /**
         * Objects that compute parity without branching on it cannot fail in init, whatever the
         * addend. Here 0 + 87 = 87 is stored in pivot.
         */
        init {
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
            // 1 + 55 = 56 is even, so the division is skipped. An odd sum would raise
            // ArithmeticException from the integer division by zero during object init.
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
            // 1 + 21 = 22 is even, so no throw. This object breaks on the same rule as DataState
            // if the sum turns odd.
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
            // 1 + 117 = 118 is even. ContextHolder uses the same start value and addend, so the
            // two objects must be edited together or checked one by one.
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
            // 1 + 25 = 26 is even, so 46 / 0 never runs. An odd sum fails with
            // ArithmeticException.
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
            // 1 + 77 = 78 is even. ErrorResponse adds 77 to 0 instead, giving 77, but it does not
            // branch.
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
            // 1 + 63 = 64 is even, so the throw is skipped. ByteDecryptor adds the same 63 without
            // a branch.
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
        private var pivot: Int = 1

        init {
            val next = counter + 49
            pivot = next % 128
            // The test is inverted here: the branch fires on an even sum. 0 + 49 = 49 is odd, so
            // the throw is skipped. For this object the sum must stay odd.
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
            // 1 + 101 = 102 is even, so no throw.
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
            // 1 + 87 = 88 is even. TelephonyUnavailableException starts from 0 and gets 87, which
            // is harmless there only because it does not branch.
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
            // 1 + 3 = 4 is even, so no throw. This is the smallest sum in the holder, and cursor
            // becomes 4.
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
            // 1 + 59 = 60 is even, so 22 / 0 is skipped. LengthBytes uses the same numbers and
            // reaches the same 60.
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
            // This test is also inverted. 0 + 69 = 69 is odd, so the branch on an even sum stays
            // closed. IntSource and FpjsRequestClient use the same 0 + 69, but only
            // FpjsRequestClient branches on it.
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
            // 1 + 93 = 94 is even, so 13 / 0 never runs.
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
            // 0 + 73 = 73 is odd, and only an even sum throws here. Keep the sum odd.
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
            // 1 + 85 = 86 is even, so no throw. counter becomes 86.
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
            // 1 + 97 = 98 is even. PathResolver adds the same 97 but has no branch, so only
            // ThreadPool depends on this parity.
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
            // 1 + 11 = 12 is even, so no throw. pivot becomes 12.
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
            // 0 + 69 = 69 is odd, so 52 / 0 is skipped. The start value here is 0, not 1; swapping
            // the two fields' start values would give 70 and raise ArithmeticException.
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
            // 1 + 31 = 32 is even, so no throw. cursor becomes 32.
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
            // 1 + 27 = 28 is even. TelephonyInfoReader uses the same numbers, so both objects pass
            // or fail together.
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
            // 0 + 109 = 109 is odd, so this even-only throw is skipped. Keep the sum odd for
            // ByteEncryptor.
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
            val next = pivot + 105
            counter = next % 128
            val parity = next % 2
        }
    }

}
