/*
 * Defines a sealed family of singleton objects, plus a ThreadHolder that serves a shared
 * ByteDecoder and a cached thread id. Each object's initializer adds a fixed constant to one
 * private field, stores the sum modulo 128 in the other field, and tests the sum's parity. Each
 * init runs once, when the JVM first initializes that object, so its stored value is fixed after
 * first access. With the fields' initial values as written, none of the parity checks leads to a
 * throw, including the two on ThreadHolder's decoder path. getDecoder reaches the decoder only
 * through lazyDecoder, which reads the companion's Lazy delegate, and getThreadId reads the
 * platform thread id only when its own call counter hits a multiple of its period.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.StateSingletons.ByteDecoder

// Each singleton case updates its counters when initialized and throws for certain parities.
sealed class SingletonState {

    companion object {
        // Lazily hands ThreadHolder the ByteDecoder holder; the delegate is built once.
        private val byteDecoderDelegate: Lazy<ByteDecoder> = lazy { ByteDecoder }

        /**
         * Returns the same delegate on every call, so the first read of .value evaluates the lazy
         * block and later reads reuse that result; lazy with no mode argument initializes under
         * synchronization.
         */
        fun byteDecoderLazy(): Lazy<ByteDecoder> = byteDecoderDelegate
    }

        /**
         * counterIn (0) plus 115 gives 115, which is stored unchanged as 115 % 128 in seedValue;
         * 115 is odd, so isEven is false and the throw is skipped.
         */
        object SingletonState50: SingletonState() {
            /**
             * The field must be declared above the init block, because property initializers and
             * init blocks run in source order; the init then reads 0 here.
             */
            private var counterIn: Int = 0
            private var seedValue: Int = 1

            /**
             * If this or any sibling init threw, first access would fail with
             * ExceptionInInitializerError, and later accesses in the same process would fail too.
             */
            init {
                val isEven = (counterIn + 115).apply { seedValue = this % 128 }.rem(2) == 0
                if (isEven) {
                    throw NullPointerException()
                }
            }
        }

        object SingletonState51 : SingletonState() {
            private var counterIn: Int = 0
            private var stateIndex: Int = 1

            init {
                // 0 + 93 = 93, so stateIndex becomes 93; the sum is odd, so the even-only throw is
                // not reached.
                val isEven = (counterIn + 93).apply { stateIndex = this % 128 }.rem(2) == 0
                if (isEven) {
                    throw NullPointerException()
                }
            }
        }

        object SingletonState52 : SingletonState() {
            private var seedValue: Int = 1
            private var stateIndex: Int = 0

            init {
                // seedValue starts at 1, so temp is 38 and stateIndex becomes 38; this test throws
                // on an odd sum, so with this starting value an even constant here would make
                // first access fail.
                val temp = seedValue + 37
                stateIndex = temp % 128
                if (temp % 2 != 0) {
                    throw NullPointerException()
                }
            }
        }

        object SingletonState03 : SingletonState() {
            private var counterIn: Int = 0
            private var stateIndex: Int = 1

            /**
             * Sets stateIndex to 61 and has no throwing branch, so initializing this object cannot
             * fail.
             */
            init {
                (61 + counterIn).also { stateIndex = it % 128 }.rem(2)
            }
        }

        object SingletonState05 : SingletonState() {
            private var counterOut: Int = 0
            private var stateIndex: Int = 1

            /**
             * stateIndex ends as 55 and nothing in this block can throw.
             */
            init {
                (counterOut + 55).also { stateIndex = it % 128 }.rem(2)
            }
        }

        object SingletonState06 : SingletonState() {
            private var phaseValue: Int = 0
            private var seedValue: Int = 1

            init {
                // 81 is odd, so a is false and the division, which would raise
                // ArithmeticException, is not reached; seedValue becomes 81.
                val a = (81 + phaseValue).also { seedValue = it % 128 }.rem(2) == 0
                if (a) {
                    val quotient = 37 / 0
                }
            }
        }

        object SingletonState07 : SingletonState() {
            private var phaseValue: Int = 0
            private var counterIn: Int = 1

            init {
                // 9 + 0 = 9 is odd, so the null!! branch, which would raise NullPointerException,
                // is skipped and counterIn becomes 9.
                val DEFAULT_PARAMS = (9 + phaseValue).apply { counterIn = this % 128 }.rem(2) == 0
                if (DEFAULT_PARAMS) {
                    null!!.hashCode()
                }
            }
        }

        object SingletonState08 : SingletonState() {
            private var phaseValue: Int = 0
            private var counterOut: Int = 1

            init {
                // 0 + 15 = 15, so counterOut is 15; the throw needs an even sum and is skipped.
                val temp = phaseValue + 15
                counterOut = temp % 128
                if (temp % 2 == 0) {
                    throw NullPointerException()
                }
            }
        }

        object SingletonState09 : SingletonState() {
            private var seedValue: Int = 1
            private var stateIndex: Int = 0

            init {
                // 1 + 17 = 18 sets stateIndex to 18; this branch fires only on an odd sum, so it
                // is skipped.
                val sum = seedValue + 17
                stateIndex = sum % 128
                if (sum % 2 != 0) {
                    throw NullPointerException()
                }
            }
        }

        object SingletonState10 : SingletonState() {
            private var stateIndex: Int = 0
            private var phaseValue: Int = 1

            init {
                // 85 is odd, so phaseValue becomes 85 and the null!! branch is not taken.
                val a = (stateIndex + 85).also { phaseValue = it % 128 }.rem(2) == 0
                if (a) {
                    null!!.hashCode()
                }
            }
        }

        object SingletonState11 : SingletonState() {
            private var counterIn: Int = 1
            private var counterOut: Int = 0

            init {
                // 1 + 29 = 30 sets counterOut to 30; isEvenOffset is 0, so the throw does not run.
                val temp = counterIn + 29
                counterOut = temp % 128
                val isEvenOffset = temp % 2
                if (isEvenOffset != 0) {
                    throw NullPointerException()
                }
            }
        }

        object SingletonState53 : SingletonState() {
            private var seedValue: Int = 0
            private var stateIndex: Int = 1

            init {
                // Sets stateIndex to 53 and has no throwing branch.
                val isOdd = (seedValue + 53).also { stateIndex = it % 128 }.rem(2) != 0
            }
        }

        object SingletonState54 : SingletonState() {
            private var seedValue: Int = 0
            private var counterOut: Int = 1

            init {
                val isOdd =
                    (seedValue + 111).also { counterOut = it % 128 }.rem(2) != 0
            }
        }

        object SingletonState14 : SingletonState() {
            private var phaseValue: Int = 0
            private var counterOut: Int = 1

            init {
                // result is 1, so counterOut = 1 % 128 = 1; 1 is odd, so no exception.
                val result = phaseValue + 1
                counterOut = result % 128
                if (result % 2 == 0) {
                    throw NullPointerException()
                }
            }
        }

        object SingletonState15 : SingletonState() {
            private var stateIndex: Int = 0
            private var phaseValue: Int = 1

            init {
                val isEvenStack = (stateIndex + 95).also { phaseValue = it % 128 }.rem(2) == 0
                if (isEvenStack) {
                    null!!.hashCode()
                }
            }
        }

        object SingletonState16 : SingletonState() {
            private var counterIn: Int = 0
            private var stateIndex: Int = 1

            init {
                // 23 + 0 = 23 is odd, so stateIndex is 23 and the throw is skipped.
                val DEFAULT_PARAMS = (23 + counterIn).apply { stateIndex = this % 128 }.rem(2) == 0
                if (DEFAULT_PARAMS) {
                    throw NullPointerException()
                }
            }
        }

        object SingletonState17 : SingletonState() {
            private var phaseValue: Int = 0
            private var counterOut: Int = 1

            init {
                val isOdd =
                    (phaseValue + 61).also { counterOut = it % 128 }.rem(2) != 0
            }
        }

        object SingletonState55 : SingletonState() {
            private var counterIn: Int = 1
            private var stateIndex: Int = 0

            /**
             * takeIf keeps the sum only when it is even; 1 + 9 = 10 passes, so stateIndex becomes
             * 10, and the elvis throw would run only for an odd sum that makes takeIf return null.
             */
            init {
                (counterIn + 9).also { stateIndex = it % 128 }.takeIf { it % 2 == 0 }
                    ?: throw NullPointerException()
            }
        }

        object SingletonState56 : SingletonState() {
            private var phaseValue: Int = 0
            private var counterIn: Int = 1

            init {
                // 0 + 13 = 13 sets counterIn to 13; flag is false, so the null!! branch is
                // skipped.
                val result = phaseValue + 13
                counterIn = result % 128
                val flag = result % 2 == 0
                if (flag) {
                    null!!.hashCode()
                }
            }
        }

        object SingletonState57 : SingletonState() {
            private var counterIn: Int = 1
            private var seedValue: Int = 0

            init {
                // The sum here is 1 + 125 = 126, the largest in this file, so seedValue is 126;
                // every sum in these objects stays below 128, so the modulo never changes the
                // stored value.
                val isOdd = (counterIn + 125).also { seedValue = it % 128 }.rem(2) != 0
            }
        }

        object SingletonState21 : SingletonState() {
            private var stateIndex: Int = 0
            private var counterOut: Int = 1

            init {
                // Sets counterOut to 23 and has no throwing branch.
                val temp = stateIndex + 23
                counterOut = temp % 128
                val unused = temp % 2
            }
        }

        object SingletonState58 : SingletonState() {
            private var seedValue: Int = 1
            private var stateIndex: Int = 0

            init {
                val isOdd = (seedValue + 3).also { stateIndex = it % 128 }.rem(2) != 0
            }
        }

        object SingletonState23 : SingletonState() {
            private var counterOut: Int = 1
            private var counterIn: Int = 0

            init {
                // 1 + 49 = 50 is even, so counterIn becomes 50 and the division is not reached.
                val temp = counterOut + 49
                counterIn = temp % 128
                if (temp % 2 != 0) {
                    val quotient = 72 / 0
                }
            }
        }

        object SingletonState24 : SingletonState() {
            private var seedValue: Int = 1
            private var counterOut: Int = 0

            init {
                // 1 + 99 = 100 sets counterOut to 100; rem is false, so nothing is thrown.
                val rem = (seedValue + 99).apply { counterOut = this % 128 }.rem(2) != 0
                if (rem) null!!.hashCode()
            }
        }

        object SingletonState25 : SingletonState() {
            private var stateIndex: Int = 1
            private var counterOut: Int = 0

            init {
                // counterOut becomes 1 + 111 = 112; nothing here throws.
                val result = stateIndex + 111
                counterOut = result % 128
                val isOddLevel = result % 2
            }
        }

        object SingletonState26 : SingletonState() {
            private var stateIndex: Int = 1
            private var counterIn: Int = 0

            init {
                // 1 + 69 = 70 sets counterIn to 70; flag is false, so the division is skipped.
                val `val` = stateIndex + 69
                counterIn = `val` % 128
                val flag = `val` % 2 != 0
                if (flag) {
                    val quotient = 93 / 0
                }
            }
        }

        object SingletonState59 : SingletonState() {
            private var stateIndex: Int = 0
            private var counterOut: Int = 1

            init {
                // 0 + 69 = 69 is odd and this branch needs an even sum, so counterOut is 69 and no
                // exception.
                val temp = stateIndex + 69
                counterOut = temp % 128
                if (temp % 2 == 0) {
                    throw NullPointerException()
                }
            }
        }

        object SingletonState60 : SingletonState() {
            private var seedValue: Int = 0
            private var counterOut: Int = 1

            init {
                // counterOut becomes 99, and this block cannot throw.
                val a = (seedValue + 99)
                counterOut = a % 128
                a % 2
            }
        }

        object SingletonState61 : SingletonState() {
            private var seedValue: Int = 1
            private var phaseValue: Int = 0

            init {
                val `val` = seedValue + 57
                phaseValue = `val` % 128
                val parity = `val` % 2
            }
        }

        object SingletonState62 : SingletonState() {
            private var seedValue: Int = 1
            private var counterOut: Int = 0

            init {
                val res = seedValue + 29
                counterOut = res % 128
                val isEven = res % 2 == 0
            }
        }

        object SingletonState31 : SingletonState() {
            private var counterOut: Int = 1
            private var seedValue: Int = 0

            init {
                // 1 + 79 = 80 makes flag false; seedValue is 80.
                val temp = counterOut + 79
                seedValue = temp % 128
                val flag = (temp % 2) != 0
                if (flag) {
                    val quotient = 95 / 0
                }
            }
        }

        object SingletonState32 : SingletonState() {
            private var seedValue: Int = 1
            private var counterOut: Int = 0

            init {
                // 1 + 121 = 122 is even, so counterOut is 122 and the odd-only throw is skipped.
                val temp = seedValue + 121
                counterOut = temp % 128
                if (temp % 2 != 0) {
                    throw NullPointerException()
                }
            }
        }

        object SingletonState33 : SingletonState() {
            private var stateIndex: Int = 1
            private var phaseValue: Int = 0

            init {
                // 1 + 3 = 4 sets phaseValue to 4 without throwing.
                val res = stateIndex + 3
                phaseValue = res % 128
                if (res % 2 != 0) {
                    throw NullPointerException()
                }
            }
        }

        object SingletonState34 : SingletonState() {
            private var counterIn: Int = 0
            private var stateIndex: Int = 1

            init {
                // 0 + 11 = 11 is odd, so r is false and stateIndex is 11.
                val result = counterIn + 11
                stateIndex = result % 128
                val r = (result % 2) == 0
                if (r) {
                    val quotient = 10 / 0
                }
            }
        }

        object SingletonState63 : SingletonState() {
            private var counterIn: Int = 1
            private var seedValue: Int = 0

            init {
                // 1 + 37 = 38 sets seedValue to 38; the sum is even, so no throw.
                val t = counterIn + 37
                seedValue = t % 128
                if (t % 2 != 0) {
                    throw NullPointerException()
                }
            }
        }

        object SingletonState36 : SingletonState() {
            private var stateIndex: Int = 1
            private var seedValue: Int = 0

            init {
                // 1 + 29 = 30 sets seedValue to 30; the division runs only on an odd sum.
                val tempVal = stateIndex + 29
                seedValue = tempVal % 128
                if (tempVal % 2 != 0) {
                    val quotient = 45 / 0
                }
            }
        }

        object SingletonState64 : SingletonState() {
            private var phaseValue: Int = 0
            private var stateIndex: Int = 1

            init {
                // Sets stateIndex to 9 and has no throwing branch.
                val a = (phaseValue + 9).also { stateIndex = it % 128 }.rem(2) == 0
            }
        }

        object SingletonState38 : SingletonState() {
            private var phaseValue: Int = 1
            private var stateIndex: Int = 0

            init {
                (phaseValue + 95).apply { stateIndex = this % 128 }.rem(2).also {
                    // apply has already stored 96 (1 + 95) in stateIndex; 96 % 2 is 0, so also
                    // does not throw.
                    if (it != 0) throw NullPointerException()
                }
            }
        }

        object SingletonState39 : SingletonState() {
            private var counterIn: Int = 1
            private var stateIndex: Int = 0

            init {
                // Sets stateIndex to 10 and has no throwing branch.
                val temp = counterIn + 9
                stateIndex = temp % 128
                temp % 2
            }
        }

        object SingletonState40 : SingletonState() {
            private var stateIndex: Int = 1
            private var seedValue: Int = 0

            init {
                // 1 + 33 = 34 sets seedValue to 34; isOddLevel is false.
                val uIndex = stateIndex + 33
                seedValue = uIndex % 128
                val isOddLevel = uIndex % 2 != 0
                if (isOddLevel) {
                    val quotient = 54 / 0
                }
            }
        }

        object SingletonState41 : SingletonState() {
            private var phaseValue: Int = 0
            private var counterOut: Int = 1

            init {
                // 0 + 85 = 85 is odd, so counterOut is 85 and isEven is false.
                val isEven =
                    (phaseValue + 85).apply { counterOut = this % 128 }.rem(2) == 0
                if (isEven) {
                    throw NullPointerException()
                }
            }
        }

        object SingletonState65 : SingletonState() {
            private var counterIn: Int = 1
            private var phaseValue: Int = 0

            init {
                // 1 + 25 = 26 sets phaseValue to 26; flag is false, so no exception.
                val result = counterIn + 25
                phaseValue = result % 128
                val flag = result % 2 != 0
                if (flag) {
                    throw NullPointerException()
                }
            }
        }

        object SingletonState43 : SingletonState() {
            private var counterOut: Int = 1
            private var phaseValue: Int = 0

            init {
                // Sets phaseValue to 106 and has no throwing branch.
                val temp = counterOut + 105
                phaseValue = temp % 128
                temp % 2
            }
        }

        object SingletonState66 : SingletonState() {
            private var stateIndex: Int = 1
            private var seedValue: Int = 0

            init {
                // 1 + 57 = 58 sets seedValue to 58; the division needs an odd sum.
                val t = stateIndex + 57
                seedValue = t % 128
                if (t % 2 != 0) {
                    val quotient = 2 / 0
                }
            }
        }

        object SingletonState45 : SingletonState() {
            private var stateIndex: Int = 0
            private var phaseValue: Int = 1

            init {
                // Sets phaseValue to 97 and has no throwing branch.
                val p = stateIndex + 97
                phaseValue = p % 128
                val isOdd = p % 2 != 0
            }
        }

        object SingletonState46 : SingletonState() {
            private var counterIn: Int = 0
            private var stateIndex: Int = 1

            init {
                val isOdd = (counterIn + 99).also { stateIndex = it % 128 }.rem(2) != 0
            }
        }

        object SingletonState47 : SingletonState() {
            private var counterIn: Int = 1
            private var seedValue: Int = 0

            init {
                // 1 + 85 = 86 sets seedValue to 86; the null!! branch needs an odd sum.
                val i = counterIn + 85
                seedValue = i % 128
                if (i % 2 != 0) {
                    null!!.hashCode()
                }
            }
        }

        object SingletonState48 : SingletonState() {
            private var stateIndex: Int = 0
            private var phaseValue: Int = 1

            init {
                // Sets phaseValue to 57 and has no throwing branch.
                val baseValue = stateIndex + 57
                phaseValue = baseValue % 128
                val offset = baseValue % 2
            }
        }

        object SingletonState49 : SingletonState() {
            private var counterIn: Int = 1
            private var counterOut: Int = 0

            init {
                // 1 + 19 = 20 sets counterOut to 20; the sum is even, so the division is skipped.
                val baseValue = counterIn + 19
                counterOut = baseValue % 128
                if (baseValue % 2 != 0) {
                    val quotient = 74 / 0
                }
            }
        }

    /**
     * The private constructor blocks instances; all state sits in the companion, so it is shared
     * by every caller in the process.
     */
    class ThreadHolder private constructor() {
        companion object {
            /**
             * Only the companion can see this field and nothing assigns it, so it stays 0 and each
             * parity test below works on 0 plus its constant.
             */
            private var stateIndex: Int = 0
            private var seedValue: Int = 1
            /**
             * Holds the thread id last read by getThreadId; because it is public, any assignment
             * replaces what callers receive until the next refresh.
             */
            var phaseValue: Int = 0
            /**
             * Counts getThreadId calls; starting at 0 makes the very first call refresh
             * phaseValue.
             */
            var counterOut: Int = 0

            /**
             * The parity steps only rewrite seedValue, so they do not affect which object is
             * returned: always the value produced by lazyDecoder.
             */
            fun getDecoder(): ByteDecoder {
                val base = 2 % 2
                val a = (stateIndex + 33).also { seedValue = it % 128 }.rem(2) == 0
                val result = lazyDecoder()
                // 0 + 109 = 109 is odd, so b is false and the decoder is returned; seedValue ends
                // as 109, overwriting the 33 stored two lines earlier.
                val b = (stateIndex + 109).also { seedValue = it % 128 }.rem(2) == 0
                if (b) {
                    throw NullPointerException()
                }
                return result
            }

            private fun lazyDecoder(): ByteDecoder {
                val base = 2 % 2
                val tempVal = stateIndex + 85
                seedValue = tempVal % 128
                val parity = tempVal % 2
                // Reads the companion's shared delegate, so the first call evaluates the lazy
                // block and every later call returns the same cached ByteDecoder.
                val result = SingletonState.byteDecoderLazy().value as ByteDecoder
                val tempDepth = stateIndex + 85
                seedValue = tempDepth % 128
                // tempDepth is 0 + 85 = 85, which is odd, so the null!! branch is skipped and
                // seedValue stays 85.
                if (tempDepth % 2 == 0) {
                    null!!.hashCode()
                }
                return result
            }

            // Refreshes the cached thread id on the first call and then once every 7406971 calls.
            fun getThreadId(): Int {
                (counterOut.also { counterOut += 1 } % 7406971).takeIf { it != 0 }
                    ?: run {
                        // The post-increment yields the old count: 0 % 7406971 = 0 makes takeIf
                        // return null, so myTid runs; old counts 7406971 and 14813942 also
                        // refresh, and other calls keep the cached value.
                        phaseValue = android.os.Process.myTid()
                    }
                // Returns phaseValue whether or not this call refreshed it, so between refreshes
                // each caller gets the id stored by the last refreshing call.
                return phaseValue
            }
        }
    }
}
