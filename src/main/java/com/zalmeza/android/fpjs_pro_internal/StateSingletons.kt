/*
 * Gives each nested singleton of the StateSingletons sealed class a fixed slot number, and turns
 * that number into a string by reading a byte array from EncryptedStrings and passing it through
 * CipherProvider's cipher. Reading value runs decodeEntry, which gets the cipher, asks getIndex
 * for the slot through a long chain of identity tests, indexes the table, deciphers the bytes and
 * decodes them as UTF-8. Objects with an init block step two private counters once, when first
 * loaded, and throw only for one parity of the sum. The companion holds counters that getIndex,
 * getSharedComponentLazy and decodeEntry step, plus one lazy SharedComponent shared by all
 * callers.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.ConstantsHolder.*
import kotlin.text.Charsets

// Nested state objects, the shared counters with the lazily created component,
// and the index lookup over every state.
sealed class StateSingletons {

    /**
     * First test in getIndex, so it maps to slot 0 and costs one comparison. On first load step is
     * 1 + 31 = 32 and phase becomes 32. There is no guard, so this init cannot throw.
     */
    object HolderB : StateSingletons() {
        private var seed = 1
        private var phase = 0

        init {
            val step = seed + 31
            phase = step % 128
            val parity = step % 2
        }
    }

    /**
     * Slot 1. Its init adds 93 to seed 0 and stores 93 in phase. The guard throws only for an even
     * sum, and 93 is odd, so loading succeeds with these starting values.
     */
    object State1 : StateSingletons() {
        private var seed = 0
        private var phase = 1

        init {
            val step = seed + 93
            phase = step % 128
            // The guard runs inside the object's static initializer. A throw here would surface as
            // ExceptionInInitializerError at the first reference to State1, including the
            // comparison in getIndex, and later references would fail with NoClassDefFoundError.
            // Shifting seed or 93 by an odd amount would flip the parity and set it off.
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * Slot 2. 1 + 89 = 90, so phase is 90 and parity is 0. No branch follows, so this init cannot
     * throw.
     */
    object State2 : StateSingletons() {
        private var seed = 1
        private var phase = 0

        init {
            val step = seed + 89
            phase = step % 128
            val parity = step % 2
        }
    }

    /**
     * Slot 3. 1 + 107 = 108 is even, and the guard fires only for an odd sum, so the
     * ArithmeticException is not raised. Phase ends at 108.
     */
    object State3 : StateSingletons() {
        private var seed = 1
        private var phase = 0

        init {
            val step = seed + 107
            phase = step % 128
            if (step % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
        }
    }

    /**
     * Slot 4. 0 + 1 = 1, so phase is written back to the 1 it started with.
     */
    object State4 : StateSingletons() {
        private var seed = 0
        private var phase = 1

        init {
            val step = seed + 1
            phase = step % 128
            val parity = step % 2
        }
    }

    /**
     * Slot 6, tested right after HolderJ's slot 5. 1 + 5 = 6 is even, which passes the odd-only
     * guard, and phase becomes 6.
     */
    object State6 : StateSingletons() {
        private var seed = 1
        private var phase = 0

        init {
            val step = seed + 5
            phase = step % 128
            if (step % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
        }
    }

    /**
     * Slot 20. Same arithmetic as State6, 1 + 5 = 6, but with no guard, so nothing here can throw.
     */
    object DoneState : StateSingletons() {
        private var seed = 1
        private var phase = 0

        init {
            val step = seed + 5
            phase = step % 128
            val parity = step % 2
        }
    }

    /**
     * Slot 5. 0 + 25 = 25 is odd, and the guard throws only on an even sum, so this object loads
     * without throwing.
     */
    object HolderJ : StateSingletons() {
        private var seed = 0
        private var phase = 1

        init {
            val step = seed + 25
            phase = step % 128
            if (step % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
        }
    }

    /**
     * Slot 487, near the end of the chain. 0 + 87 = 87, so phase becomes 87. There is no guard.
     */
    object State487 : StateSingletons() {
        private var seed = 0
        private var phase = 1

        init {
            val step = seed + 87
            phase = step % 128
            val parity = step % 2
        }
    }

    /**
     * Slot 244. 0 + 115 = 115 is odd, so the even-only NullPointerException is skipped and phase
     * is 115.
     */
    object State244 : StateSingletons() {
        private var seed = 0
        private var phase = 1

        init {
            val step = seed + 115
            phase = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * Slot 486. 0 + 121 = 121 sets phase to 121. There is no guard.
     */
    object HolderD : StateSingletons() {
        private var seed = 0
        private var phase = 1

        init {
            val step = seed + 121
            phase = step % 128
            val parity = step % 2
        }
    }

    /**
     * Slot 488, the last == test before the closing State489 check. Finding its index therefore
     * compares against, and loads, every object tested before it. 1 + 5 = 6 is even and the guard
     * fires only on odd, so it loads without throwing.
     */
    object FailedState : StateSingletons() {
        private var seed = 1
        private var phase = 0

        init {
            val step = seed + 5
            phase = step % 128
            if (step % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
        }
    }

    /**
     * Slot 145. 0 + 119 = 119 becomes phase. There is no guard.
     */
    object ClosedState : StateSingletons() {
        private var seed = 0
        private var phase = 1

        init {
            val step = seed + 119
            phase = step % 128
            val parity = step % 2
        }
    }

    /**
     * On the JVM, Kotlin runs companion initializers in the static initializer of StateSingletons.
     * Every nested object extends StateSingletons, so this block and the fields below are set up
     * before any nested object's init runs.
     */
    companion object {
        // Counters stepped on every decode
        private var phaseA: Int = 1
        /**
         * decodeEntry writes (phaseA + 21) % 128 here on each successful call. Nothing in this
         * class writes phaseA, so the value written is always 22.
         */
        private var phaseB: Int = 0
        // Rolling counters updated by the lookups below.
        private var primaryCounter = 1
        /**
         * Starts even, while primaryCounter starts odd. Every write to either counter takes the
         * other one, adds an odd constant and reduces mod 128, which keeps primaryCounter odd and
         * secondaryCounter even. The parity tests in getIndex and getSharedComponentLazy depend on
         * this. For example, 0 + 83 = 83 is odd, so getSharedComponentLazy does not throw.
         */
        private var secondaryCounter = 0
        /**
         * Used only by the companion's init. 0 + 39 = 39 is stored in initCounter, and 39 is odd,
         * so the even-only NullPointerException below is skipped.
         */
        private var initSeed = 0
        private var initCounter = 1

        /**
         * lazy without a mode argument is synchronized, so concurrent first reads of value still
         * build a single SharedComponent. The Lazy wrapper is created together with the companion;
         * only the component waits for its first read.
         */
        private val sharedComponentDelegate: Lazy<SharedComponent> = lazy { SharedComponent() }

        init {
            val step = initSeed + 39
            initCounter = step % 128
            // A throw here would fail the static initializer of StateSingletons itself. That would
            // make every nested object and every method of this class unusable, not just one
            // holder.
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }

        @JvmStatic
        fun getSharedComponentLazy(): Lazy<SharedComponent> {
            val base = 2 % 2
            // secondaryCounter is even, so step is odd: 0 + 83 = 83 at the start. That leaves
            // primaryCounter odd and parity at 1, which passes the parity test below and returns
            // the delegate.
            val step = secondaryCounter + 83
            primaryCounter = step % 128
            val parity = step % 2
            // Reading the field does not build the component. Callers receive the same Lazy on
            // every call, so all of them share one instance once it is built.
            val lazyValue = sharedComponentDelegate
            if (parity == 0) {
                throw ArithmeticException("/ by zero")
            }
            return lazyValue
        }
    }

    /**
     * Finds the slot by testing this against each object in a fixed chain and returning the
     * literal paired with the first match; with no equals override in this class, == compares
     * identity. The literals rise along the chain from 0 to 489, except one stretch where 468 to
     * 470 come before 463. Each test names an object, which loads it and runs its init if needed,
     * so the first call for a late entry loads every object tested before it. A miss runs the full
     * chain and ends at the last check.
     */
    fun getIndex(): Int {
        val base = 2 % 2
        // HolderB is the cheapest lookup: one comparison gives slot 0.
        if (this == HolderB) {
            return 0
        }
        if (this == State1) {
            return 1
        }
        if (this == State2) {
            return 2
        }
        if (this == State3) {
            return 3
        }
        if (this == State4) {
            return 4
        }
        if (this == HolderJ) {
            return 5
        }
        if (this == State6) {
            return 6
        }
        if (this == HolderL) {
            return 7
        }
        if (this == HolderM) {
            return 8
        }
        if (this == HolderN) {
            return 9
        }
        if (this == HolderO) {
            return 10
        }
        if (this == HolderP) {
            return 11
        }
        if (this == HolderQ) {
            return 12
        }
        if (this == HolderR) {
            return 13
        }
        if (this == HolderS) {
            return 14
        }
        if (this == State15) {
            return 15
        }
        if (this == HolderU) {
            return 16
        }
        if (this == HolderV) {
            return 17
        }
        if (this == State18) {
            return 18
        }
        if (this == State19) {
            return 19
        }
        if (this == DoneState) {
            return 20
        }
        if (this == State21) {
            return 21
        }
        if (this == HolderZ) {
            return 22
        }
        if (this == State23) {
            return 23
        }
        if (this == HolderAb) {
            return 24
        }
        if (this == HolderAc) {
            return 25
        }
        if (this == HolderAg) {
            return 26
        }
        if (this == State27) {
            return 27
        }
        if (this == CycleStateHolder04) {
            return 28
        }
        if (this == CycleStateHolder14) {
            return 29
        }
        if (this == State30) {
            return 30
        }
        if (this == State31) {
            return 31
        }
        if (this == CycleStateHolder46) {
            return 32
        }
        if (this == CycleStateHolder47) {
            return 33
        }
        if (this == State34) {
            return 34
        }
        if (this == State35) {
            return 35
        }
        if (this == CycleStateHolder50) {
            return 36
        }
        if (this == CycleStateHolder51) {
            return 37
        }
        if (this == State38) {
            return 38
        }
        if (this == SingletonState05) {
            return 39
        }
        if (this == SingletonState06) {
            return 40
        }
        if (this == SingletonState07) {
            return 41
        }
        if (this == SingletonState10) {
            return 42
        }
        if (this == SingletonState11) {
            return 43
        }
        if (this == State44) {
            return 44
        }
        if (this == SingletonState31) {
            return 45
        }
        if (this == SingletonState33) {
            return 46
        }
        if (this == State47) {
            return 47
        }
        if (this == State48) {
            return 48
        }
        if (this == SingletonState39) {
            return 49
        }
        if (this == Mapper) {
            return 50
        }
        if (this == Panel) {
            return 51
        }
        if (this == Toast) {
            return 52
        }
        if (this == Banner) {
            return 53
        }
        if (this == Tag) {
            return 54
        }
        if (this == Meter) {
            return 55
        }
        if (this == Prism) {
            return 56
        }
        if (this == State57) {
            return 57
        }
        if (this == State58) {
            return 58
        }
        if (this == State59) {
            return 59
        }
        if (this == State60) {
            return 60
        }
        if (this == State61) {
            return 61
        }
        if (this == State62) {
            return 62
        }
        if (this == State63) {
            return 63
        }
        if (this == State64) {
            return 64
        }
        if (this == State65) {
            return 65
        }
        if (this == State66) {
            return 66
        }
        if (this == State67) {
            return 67
        }
        if (this == PostMethod) {
            return 68
        }
        if (this == State69) {
            return 69
        }
        if (this == Slot02) {
            return 70
        }
        if (this == Slot08) {
            return 71
        }
        if (this == Slot09) {
            return 72
        }
        if (this == State73) {
            return 73
        }
        if (this == Slot12) {
            return 74
        }
        if (this == Slot13) {
            return 75
        }
        if (this == Slot14) {
            return 76
        }
        if (this == Slot17) {
            return 77
        }
        if (this == StateSlot41) {
            return 78
        }
        if (this == StateSlot46) {
            return 79
        }
        if (this == StateSlot47) {
            return 80
        }
        if (this == StateSlot55) {
            return 81
        }
        if (this == StateSlot57) {
            return 82
        }
        if (this == State83) {
            return 83
        }
        if (this == SingletonState41) {
            return 84
        }
        if (this == State85) {
            return 85
        }
        if (this == State86) {
            return 86
        }
        if (this == State87) {
            return 87
        }
        if (this == StatusCodeLookup) {
            return 88
        }
        if (this == State89) {
            return 89
        }
        if (this == Slot01) {
            return 90
        }
        if (this == StateSlot39) {
            return 91
        }
        if (this == StateSlot42) {
            return 92
        }
        if (this == StateSlot48) {
            return 93
        }
        if (this == SingletonState09) {
            return 94
        }
        if (this == SingletonState34) {
            return 95
        }
        if (this == State96) {
            return 96
        }
        if (this == State97) {
            return 97
        }
        if (this == State98) {
            return 98
        }
        if (this == State99) {
            return 99
        }
        if (this == HolderAh) {
            return 100
        }
        if (this == State101) {
            return 101
        }
        if (this == SdkInfo) {
            return 102
        }
        if (this == State103) {
            // Besides returning 103, this step moves the shared counters. primaryCounter is odd,
            // so at the start 1 + 117 = 118 and secondaryCounter becomes 118, still even. The
            // parity value does not change the result.
            val step = primaryCounter + 117
            secondaryCounter = step % 128
            val parity = step % 2
            return 103
        }
        if (this == ByteDecoder) {
            return 104
        }
        if (this == SingletonState36) {
            return 105
        }
        if (this == Slot10) {
            return 106
        }
        if (this == State107) {
            return 107
        }
        if (this == State108) {
            return 108
        }
        if (this == Dial) {
            return 109
        }
        if (this == State110) {
            return 110
        }
        if (this == State111) {
            return 111
        }
        if (this == HolderAm) {
            return 112
        }
        if (this == State113) {
            return 113
        }
        if (this == State114) {
            return 114
        }
        if (this == HolderAp) {
            return 115
        }
        if (this == HolderAr) {
            return 116
        }
        if (this == State117) {
            return 117
        }
        if (this == State118) {
            return 118
        }
        if (this == State119) {
            return 119
        }
        if (this == State120) {
            return 120
        }
        if (this == State121) {
            return 121
        }
        if (this == Button2) {
            return 122
        }
        if (this == Dialog2) {
            return 123
        }
        if (this == State124) {
            return 124
        }
        if (this == HolderAs) {
            return 125
        }
        if (this == State126) {
            return 126
        }
        if (this == Idle) {
            return 127
        }
        if (this == Ready) {
            return 128
        }
        if (this == Busy) {
            return 129
        }
        if (this == Empty) {
            return 130
        }
        if (this == Layer) {
            return 131
        }
        if (this == Slot03) {
            return 132
        }
        if (this == Slot16) {
            return 133
        }
        if (this == Slot40) {
            return 134
        }
        if (this == Slot41) {
            return 135
        }
        if (this == Slot48) {
            return 136
        }
        if (this == Slot49) {
            return 137
        }
        if (this == StateSingleton02) {
            return 138
        }
        if (this == StateSingleton28) {
            return 139
        }
        if (this == StateSingleton35) {
            return 140
        }
        if (this == StateSingleton54) {
            return 141
        }
        if (this == State142) {
            return 142
        }
        if (this == State143) {
            // primaryCounter is odd, so step is even, for example 1 + 119 = 120 at the start.
            // secondaryCounter takes 120, the odd-only branch is passed over, and the method
            // returns 143.
            val step = primaryCounter + 119
            secondaryCounter = step % 128
            if (step % 2 != 0) {
                return 19525
            }
            return 143
        }
        if (this == State144) {
            return 144
        }
        if (this == ClosedState) {
            return 145
        }
        if (this == HolderAu) {
            return 146
        }
        if (this == ReflectionCache) {
            return 147
        }
        if (this == State148) {
            return 148
        }
        if (this == Popup2) {
            return 149
        }
        if (this == State150) {
            return 150
        }
        if (this == Window2) {
            return 151
        }
        if (this == State152) {
            return 152
        }
        if (this == StateSlot40) {
            return 153
        }
        if (this == Slot15) {
            return 154
        }
        if (this == Slot05) {
            return 155
        }
        if (this == Slot04) {
            return 156
        }
        if (this == State157) {
            return 157
        }
        if (this == State158) {
            return 158
        }
        if (this == Slider) {
            return 159
        }
        if (this == State160) {
            return 160
        }
        if (this == HolderAw) {
            return 161
        }
        if (this == State162) {
            return 162
        }
        if (this == HolderAx) {
            return 163
        }
        if (this == State164) {
            // secondaryCounter is even, so step is odd, for example 0 + 55 = 55, and
            // primaryCounter takes 55. The result is 164 whatever the parity.
            val step = secondaryCounter + 55
            primaryCounter = step % 128
            val parity = step % 2
            return 164
        }
        if (this == SingletonState46) {
            return 165
        }
        if (this == SingletonState47) {
            return 166
        }
        if (this == SingletonState48) {
            return 167
        }
        if (this == SingletonState49) {
            return 168
        }
        if (this == Closed) {
            return 169
        }
        if (this == Open) {
            return 170
        }
        if (this == Paused) {
            return 171
        }
        if (this == Active) {
            return 172
        }
        if (this == Waiting) {
            return 173
        }
        if (this == Started) {
            return 174
        }
        if (this == Queued) {
            return 175
        }
        if (this == Aborted) {
            return 176
        }
        if (this == Retrying) {
            return 177
        }
        if (this == Resumed) {
            return 178
        }
        if (this == Initial) {
            // Odd primaryCounter plus 103 is even, for example 1 + 103 = 104, which is stored in
            // secondaryCounter. The result is 179.
            val step = primaryCounter + 103
            secondaryCounter = step % 128
            val parity = step % 2
            return 179
        }
        if (this == Final) {
            return 180
        }
        if (this == Failed2) {
            return 181
        }
        if (this == Pending) {
            return 182
        }
        if (this == Running) {
            return 183
        }
        if (this == Ended) {
            return 184
        }
        if (this == Full) {
            return 185
        }
        if (this == Loaded) {
            return 186
        }
        if (this == Cached) {
            return 187
        }
        if (this == Stale) {
            return 188
        }
        if (this == Fresh) {
            return 189
        }
        if (this == Clean) {
            return 190
        }
        if (this == Locked) {
            return 191
        }
        if (this == Unlocked) {
            return 192
        }
        if (this == Sealed) {
            return 193
        }
        if (this == Draft) {
            return 194
        }
        if (this == Hidden) {
            return 195
        }
        if (this == Visible) {
            return 196
        }
        if (this == Enabled) {
            return 197
        }
        if (this == Disabled) {
            return 198
        }
        if (this == Default) {
            return 199
        }
        if (this == Custom) {
            return 200
        }
        if (this == Legacy) {
            return 201
        }
        if (this == Modern) {
            return 202
        }
        if (this == Primary) {
            return 203
        }
        if (this == Secondary) {
            return 204
        }
        if (this == Backup) {
            return 205
        }
        if (this == Remote) {
            return 206
        }
        if (this == Local) {
            return 207
        }
        if (this == Bound) {
            return 208
        }
        if (this == Unbound) {
            return 209
        }
        if (this == Mixed) {
            return 210
        }
        if (this == Typed) {
            return 211
        }
        if (this == Raw) {
            return 212
        }
        if (this == Parsed) {
            return 213
        }
        if (this == Encoded) {
            return 214
        }
        if (this == Decoded) {
            return 215
        }
        if (this == Signed) {
            return 216
        }
        if (this == Cache) {
            return 217
        }
        if (this == Buffer) {
            return 218
        }
        if (this == Queue) {
            return 219
        }
        if (this == Token) {
            return 220
        }
        if (this == Registry) {
            return 221
        }
        if (this == Scanner2) {
            return 222
        }
        if (this == Sampler) {
            return 223
        }
        if (this == Tracker) {
            return 224
        }
        if (this == Monitor) {
            return 225
        }
        if (this == Probe) {
            return 226
        }
        if (this == Sensor2) {
            return 227
        }
        if (this == Dirty) {
            return 228
        }
        if (this == Reader2) {
            return 229
        }
        if (this == Writer) {
            return 230
        }
        if (this == Parser) {
            return 231
        }
        if (this == Encoder) {
            return 232
        }
        if (this == Decoder) {
            return 233
        }
        if (this == Filter) {
            return 234
        }
        if (this == Router) {
            return 235
        }
        if (this == Counter) {
            return 236
        }
        if (this == Timer) {
            return 237
        }
        if (this == State238) {
            return 238
        }
        if (this == SingletonState45) {
            return 239
        }
        if (this == Slot06) {
            return 240
        }
        if (this == Slot07) {
            return 241
        }
        if (this == SingletonState08) {
            return 242
        }
        if (this == CycleStateHolder01) {
            return 243
        }
        if (this == State244) {
            return 244
        }
        if (this == State245) {
            return 245
        }
        if (this == StateSlot49) {
            return 246
        }
        if (this == State247) {
            return 247
        }
        if (this == SingletonState40) {
            return 248
        }
        if (this == SingletonState32) {
            return 249
        }
        if (this == State250) {
            return 250
        }
        if (this == State251) {
            return 251
        }
        if (this == State252) {
            return 252
        }
        if (this == State253) {
            return 253
        }
        if (this == CycleStateHolder06) {
            return 254
        }
        if (this == SingletonState17) {
            // Odd primaryCounter plus 89 is even, for example 1 + 89 = 90, so the odd-only branch
            // is not taken and the result is 255.
            val step = primaryCounter + 89
            secondaryCounter = step % 128
            if (step % 2 != 0) {
                return 22724
            }
            return 255
        }
        if (this == State256) {
            return 256
        }
        if (this == State257) {
            return 257
        }
        if (this == State258) {
            return 258
        }
        if (this == SingletonState21) {
            return 259
        }
        if (this == State260) {
            return 260
        }
        if (this == SingletonState23) {
            return 261
        }
        if (this == SingletonState24) {
            return 262
        }
        if (this == SingletonState25) {
            return 263
        }
        if (this == SingletonState26) {
            return 264
        }
        if (this == SingletonState43) {
            return 265
        }
        if (this == Loader) {
            return 266
        }
        if (this == Splitter) {
            return 267
        }
        if (this == Joiner) {
            return 268
        }
        if (this == Builder) {
            return 269
        }
        if (this == Packer) {
            return 270
        }
        if (this == State271) {
            return 271
        }
        if (this == State272) {
            return 272
        }
        if (this == Scorer) {
            return 273
        }
        if (this == Plotter) {
            return 274
        }
        if (this == Renderer) {
            return 275
        }
        if (this == Surface) {
            return 276
        }
        if (this == Merger) {
            return 277
        }
        if (this == Frame) {
            return 278
        }
        if (this == Badge) {
            return 279
        }
        if (this == State280) {
            return 280
        }
        if (this == State281) {
            return 281
        }
        if (this == State282) {
            return 282
        }
        if (this == State283) {
            return 283
        }
        if (this == State284) {
            return 284
        }
        if (this == State285) {
            return 285
        }
        if (this == State286) {
            return 286
        }
        if (this == State287) {
            return 287
        }
        if (this == State288) {
            return 288
        }
        if (this == State289) {
            return 289
        }
        if (this == State290) {
            return 290
        }
        if (this == StateSlot03) {
            return 291
        }
        if (this == StateSlot04) {
            return 292
        }
        if (this == StateSlot05) {
            // Even secondaryCounter plus 111 is odd, for example 0 + 111 = 111, which becomes
            // primaryCounter. step % 2 == 0 is false, so the result is 293.
            val step = secondaryCounter + 111
            primaryCounter = step % 128
            if (step % 2 == 0) {
                return 29867
            }
            return 293
        }
        if (this == StateSlot07) {
            return 294
        }
        if (this == StateSlot06) {
            return 295
        }
        if (this == StateSlot08) {
            return 296
        }
        if (this == StateSlot09) {
            return 297
        }
        if (this == StateSlot16) {
            return 298
        }
        if (this == StateSlot17) {
            return 299
        }
        if (this == StateSlot18) {
            return 300
        }
        if (this == StateSlot19) {
            return 301
        }
        if (this == StateSlot22) {
            return 302
        }
        if (this == StateSlot23) {
            return 303
        }
        if (this == StateSlot24) {
            return 304
        }
        if (this == StateSlot25) {
            return 305
        }
        if (this == StateSlot26) {
            return 306
        }
        if (this == StateSlot27) {
            return 307
        }
        if (this == StateSlot28) {
            return 308
        }
        if (this == StateSlot29) {
            return 309
        }
        if (this == StateSlot30) {
            return 310
        }
        if (this == StateSlot31) {
            return 311
        }
        if (this == StateSlot32) {
            return 312
        }
        if (this == StateSlot33) {
            return 313
        }
        if (this == StateSlot34) {
            return 314
        }
        if (this == StateSlot35) {
            return 315
        }
        if (this == StateSlot36) {
            return 316
        }
        if (this == StateSlot37) {
            return 317
        }
        if (this == Slot18) {
            return 318
        }
        if (this == Slot27) {
            return 319
        }
        if (this == Slot28) {
            return 320
        }
        if (this == Slot30) {
            return 321
        }
        if (this == Slot31) {
            return 322
        }
        if (this == Slot32) {
            return 323
        }
        if (this == Slot33) {
            return 324
        }
        if (this == Slot34) {
            return 325
        }
        if (this == Slot35) {
            return 326
        }
        if (this == Slot36) {
            return 327
        }
        if (this == Slot37) {
            return 328
        }
        if (this == Slot38) {
            // Even secondaryCounter plus 123 is odd, for example 123, so primaryCounter becomes
            // 123 and the result is 329.
            val step = secondaryCounter + 123
            primaryCounter = step % 128
            if (step % 2 == 0) {
                return 21206
            }
            return 329
        }
        if (this == Slot39) {
            return 330
        }
        if (this == Slot42) {
            return 331
        }
        if (this == Slot44) {
            return 332
        }
        if (this == Slot45) {
            return 333
        }
        if (this == Slot46) {
            return 334
        }
        if (this == Slot47) {
            return 335
        }
        if (this == Slot51) {
            return 336
        }
        if (this == Slot50) {
            return 337
        }
        if (this == Slot52) {
            return 338
        }
        if (this == StateSingleton01) {
            return 339
        }
        if (this == StateSingleton03) {
            return 340
        }
        if (this == StateSingleton04) {
            return 341
        }
        if (this == StateSingleton57) {
            return 342
        }
        if (this == StateSlot01) {
            return 343
        }
        if (this == StateSlot02) {
            return 344
        }
        if (this == StateSingleton05) {
            return 345
        }
        if (this == StateSingleton06) {
            return 346
        }
        if (this == StateSingleton07) {
            return 347
        }
        if (this == StateSingleton10) {
            return 348
        }
        if (this == StateSingleton11) {
            return 349
        }
        if (this == StateSingleton15) {
            return 350
        }
        if (this == StateSingleton16) {
            return 351
        }
        if (this == StateSingleton17) {
            return 352
        }
        if (this == StateSingleton18) {
            return 353
        }
        if (this == StateSingleton19) {
            return 354
        }
        if (this == StateSingleton20) {
            return 355
        }
        if (this == StateSingleton23) {
            return 356
        }
        if (this == StateSingleton24) {
            return 357
        }
        if (this == StateSingleton25) {
            return 358
        }
        if (this == StateSingleton26) {
            return 359
        }
        if (this == StateSingleton52) {
            return 360
        }
        if (this == StateSlot43) {
            return 361
        }
        if (this == StateSlot56) {
            return 362
        }
        if (this == StateSlot10) {
            return 363
        }
        if (this == StateSlot11) {
            return 364
        }
        if (this == StateSlot12) {
            return 365
        }
        if (this == StateSlot13) {
            return 366
        }
        if (this == StateSlot14) {
            return 367
        }
        if (this == StateSlot15) {
            return 368
        }
        if (this == StateSlot21) {
            return 369
        }
        if (this == StateSlot20) {
            return 370
        }
        if (this == StateSlot38) {
            return 371
        }
        if (this == SingletonState55) {
            return 372
        }
        if (this == SingletonState56) {
            return 373
        }
        if (this == StateSlot45) {
            return 374
        }
        if (this == Timeout) {
            // Odd primaryCounter plus 113 is even, for example 1 + 113 = 114 stored in
            // secondaryCounter, so the odd-only branch is skipped and 375 is returned.
            val step = primaryCounter + 113
            secondaryCounter = step % 128
            if (step % 2 != 0) {
                return 12422
            }
            return 375
        }
        if (this == Cancelled) {
            return 376
        }
        if (this == Partial) {
            return 377
        }
        if (this == State378) {
            return 378
        }
        if (this == Chip) {
            // Odd primaryCounter plus 49 is even, for example 50, so secondaryCounter becomes 50
            // and the result is 379.
            val step = primaryCounter + 49
            secondaryCounter = step % 128
            if (step % 2 != 0) {
                return 500
            }
            return 379
        }
        if (this == State380) {
            return 380
        }
        if (this == Slot56) {
            return 381
        }
        if (this == Slot57) {
            return 382
        }
        if (this == Slot53) {
            return 383
        }
        if (this == Slot54) {
            return 384
        }
        if (this == Slot55) {
            return 385
        }
        if (this == StateSingleton09) {
            return 386
        }
        if (this == StateSingleton21) {
            return 387
        }
        if (this == StateSingleton22) {
            return 388
        }
        if (this == StateSlot44) {
            return 389
        }
        if (this == StateSingleton53) {
            return 390
        }
        if (this == Shared) {
            return 391
        }
        if (this == StateSingleton27) {
            return 392
        }
        if (this == Slot29) {
            return 393
        }
        if (this == StateSingleton08) {
            return 394
        }
        if (this == StateSingleton41) {
            return 395
        }
        if (this == StateSingleton42) {
            return 396
        }
        if (this == StateSingleton43) {
            // Even secondaryCounter plus 95 is odd, for example 95, which is stored in
            // primaryCounter. The even-only branch is skipped and 397 is returned.
            val step = secondaryCounter + 95
            primaryCounter = step % 128
            if (step % 2 == 0) {
                return 28198
            }
            return 397
        }
        if (this == StateSingleton46) {
            return 398
        }
        if (this == StateSingleton47) {
            return 399
        }
        if (this == StateSingleton45) {
            return 400
        }
        if (this == StateSingleton44) {
            return 401
        }
        if (this == StateSingleton36) {
            return 402
        }
        if (this == StateSingleton37) {
            return 403
        }
        if (this == StateSingleton39) {
            return 404
        }
        if (this == StateSingleton40) {
            return 405
        }
        if (this == StateSingleton38) {
            return 406
        }
        if (this == StateSingleton51) {
            return 407
        }
        if (this == StateSingleton48) {
            return 408
        }
        if (this == StateSingleton50) {
            return 409
        }
        if (this == StateSingleton49) {
            return 410
        }
        if (this == StateSingleton12) {
            return 411
        }
        if (this == StateSingleton14) {
            return 412
        }
        if (this == StateSingleton13) {
            return 413
        }
        if (this == Slot23) {
            return 414
        }
        if (this == Slot24) {
            return 415
        }
        if (this == Slot26) {
            return 416
        }
        if (this == Slot25) {
            return 417
        }
        if (this == Slot19) {
            return 418
        }
        if (this == Slot20) {
            return 419
        }
        if (this == Slot21) {
            return 420
        }
        if (this == Slot22) {
            return 421
        }
        if (this == StateSingleton30) {
            return 422
        }
        if (this == StateSingleton29) {
            return 423
        }
        if (this == StateSingleton32) {
            return 424
        }
        if (this == StateSingleton31) {
            return 425
        }
        if (this == StateSingleton34) {
            return 426
        }
        if (this == StateSingleton33) {
            return 427
        }
        if (this == Slot43) {
            return 428
        }
        if (this == State429) {
            return 429
        }
        if (this == Canvas) {
            return 430
        }
        if (this == Painter) {
            return 431
        }
        if (this == State432) {
            return 432
        }
        if (this == State433) {
            return 433
        }
        if (this == State434) {
            return 434
        }
        if (this == SingletonState16) {
            return 435
        }
        if (this == State436) {
            return 436
        }
        if (this == State437) {
            return 437
        }
        if (this == SingletonState15) {
            return 438
        }
        if (this == SingletonState14) {
            return 439
        }
        if (this == State440) {
            return 440
        }
        if (this == State441) {
            return 441
        }
        if (this == State442) {
            return 442
        }
        if (this == CycleStateHolder13) {
            return 443
        }
        if (this == State444) {
            return 444
        }
        if (this == State445) {
            return 445
        }
        if (this == State446) {
            return 446
        }
        if (this == CycleStateHolder18) {
            return 447
        }
        if (this == State448) {
            return 448
        }
        if (this == CycleStateHolder20) {
            return 449
        }
        if (this == CycleStateHolder21) {
            return 450
        }
        if (this == CycleStateHolder22) {
            return 451
        }
        if (this == CycleStateHolder23) {
            return 452
        }
        if (this == State453) {
            return 453
        }
        if (this == State454) {
            return 454
        }
        if (this == CycleStateHolder27) {
            return 455
        }
        if (this == State456) {
            return 456
        }
        if (this == State457) {
            return 457
        }
        if (this == State458) {
            return 458
        }
        if (this == CycleStateHolder29) {
            return 459
        }
        if (this == CycleStateHolder30) {
            return 460
        }
        if (this == CycleStateHolder07) {
            return 461
        }
        if (this == State462) {
            return 462
        }
        // In this stretch the returned literals jump from 462 to 468–470, then go back to 463–467
        // and on to 471. Each slot comes from its literal, not from the position of the test.
        if (this == State468) {
            return 468
        }
        if (this == State469) {
            return 469
        }
        if (this == State470) {
            return 470
        }
        if (this == State463) {
            return 463
        }
        if (this == State464) {
            return 464
        }
        if (this == State465) {
            return 465
        }
        if (this == CycleStateHolder36) {
            return 466
        }
        if (this == CycleStateHolder37) {
            return 467
        }
        if (this == CycleStateHolder38) {
            return 471
        }
        if (this == CycleStateHolder39) {
            return 472
        }
        if (this == CycleStateHolder40) {
            return 473
        }
        if (this == CycleStateHolder41) {
            return 474
        }
        if (this == State475) {
            return 475
        }
        if (this == SingletonState38) {
            return 476
        }
        if (this == Needle) {
            return 477
        }
        if (this == CycleStateHolder43) {
            return 478
        }
        if (this == CycleStateHolder44) {
            return 479
        }
        if (this == StateSlot53) {
            return 480
        }
        if (this == StateSlot54) {
            return 481
        }
        if (this == StateSlot51) {
            return 482
        }
        if (this == StateSlot50) {
            return 483
        }
        if (this == StateSlot52) {
            return 484
        }
        if (this == State485) {
            return 485
        }
        // HolderD, State487 and FailedState sit at the end of the chain, so each lookup for them
        // runs close to 490 comparisons.
        if (this == HolderD) {
            return 486
        }
        if (this == State487) {
            return 487
        }
        if (this == FailedState) {
            return 488
        }
        // Last gate. State489 falls through to 489. Any object without an == test above, such as
        // HolderA, every Branch object or StateSingleton55, throws NoWhenBranchMatchedException,
        // which decodeEntry and value pass on to the caller.
        if (this != State489) {
            throw NoWhenBranchMatchedException()
        }
        return 489
    }


    /**
     * A getter with no backing field. Every read runs decodeEntry again, so the cipher lookup, the
     * getIndex chain and the deciphering all repeat, with nothing cached.
     */
    val value: String get() = decodeEntry()

    // Decipher encrypted value
    fun decodeEntry(): String {
        // The cipher is fetched before getIndex runs, so it is obtained even for an object that
        // then fails the lookup.
        val cipher = CipherProvider.cipher()
        // getIndex is evaluated before the table is indexed, so an unlisted object throws
        // NoWhenBranchMatchedException without indexing the table. A listed object's slot must be
        // below the table size, or ArrayIndexOutOfBoundsException follows. The entry must be a
        // ByteArray, or the as cast throws ClassCastException.
        val encryptedEvaluated = EncryptedStrings.encryptedValues()[getIndex()] as ByteArray
        // Deciphering must finish before any text is built. An exception from decipher leaves
        // phaseB below untouched.
        val bytes = cipher.decipher(encryptedEvaluated)
        // The String constructor that takes a Charset replaces malformed UTF-8 sequences with
        // U+FFFD instead of throwing, so bad bytes yield stray characters rather than an error.
        val text = String(bytes, Charsets.UTF_8)
        // Runs only after a successful decode. phaseA is 1, so step is 22 and phaseB is set to 22.
        val step = phaseA + 21
        phaseB = step % 128
        return text
    }

    // Each singleton steps its own counter pair once when first loaded
    object HolderA : StateSingletons() {
        /**
         * HolderA has no test in getIndex, so reading its value throws
         * NoWhenBranchMatchedException. In its init, seed 0 + 93 = 93 is odd and the guard fires
         * only on even, so loading does not throw.
         */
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

    /**
     * Not in getIndex, so its value throws. 1 + 5 = 6 is even, so the odd-only ArithmeticException
     * is skipped and state becomes 6.
     */
    object HolderE : StateSingletons() {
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

    /**
     * Not in getIndex. 1 + 89 = 90 becomes state, and with no guard this init cannot throw.
     */
    object HolderF : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 89
            state = step % 128
        }
    }

    /**
     * Not in getIndex. 1 + 107 = 108 is even, so the odd-only throw is skipped.
     */
    object HolderG : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 107
            state = step % 128
            if (step % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
        }
    }

    /**
     * Not in getIndex. 0 + 1 = 1 writes state back to its starting value.
     */
    object HolderH : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 1
            state = step % 128
        }
    }

    /**
     * Not in getIndex. 0 + 25 = 25 is odd, which passes the even-only guard.
     */
    object HolderI : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 25
            state = step % 128
            if (step % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
        }
    }

    /**
     * Not in getIndex. 1 + 117 = 118 goes into state. There is no guard.
     */
    object HolderK : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 117
            state = step % 128
        }
    }

    /**
     * Slot 7. 0 + 91 = 91 is odd and the guard throws only on even, so the getIndex comparison
     * that first names HolderL loads it without error.
     */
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

    /**
     * Slot 8. 0 + 101 = 101 goes into state. There is no guard.
     */
    object HolderM : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 101
            state = step % 128
        }
    }

    /**
     * Slot 9. 1 + 57 = 58 is even and the guard throws only on odd, so state is 58 and loading
     * succeeds.
     */
    object HolderN : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 57
            state = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * Slot 10. 0 + 69 = 69 is odd, so the even-only throw is skipped.
     */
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

    /**
     * Slot 11. 1 + 5 = 6 is even, so the odd-only NullPointerException is skipped.
     */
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

    /**
     * Slot 12. 0 + 15 = 15 is odd, so the even-only throw is skipped.
     */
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

    /**
     * Slot 13. 1 + 79 = 80 is even, so the odd-only ArithmeticException is skipped.
     */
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

    /**
     * Slot 14. 0 + 93 = 93 is odd, so the even-only ArithmeticException is skipped.
     */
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

    /**
     * Not in getIndex. 1 + 119 = 120 goes into state. There is no guard.
     */
    object HolderT : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 119
            state = step % 128
        }
    }

    /**
     * Slot 16. 0 + 13 = 13. HolderV below runs the same sum but is a separate object with slot 17.
     */
    object HolderU : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 13
            state = step % 128
        }
    }

    object HolderV : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 13
            state = step % 128
        }
    }

    /**
     * Not in getIndex. 1 + 51 = 52 goes into state.
     */
    object HolderW : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 51
            state = step % 128
        }
    }

    /**
     * Not in getIndex. 1 + 5 = 6 goes into state.
     */
    object HolderX : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 5
            state = step % 128
        }
    }

    /**
     * Not in getIndex. 1 + 105 = 106 goes into state.
     */
    object HolderY : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 105
            state = step % 128
        }
    }

    /**
     * Slot 22. 1 + 53 = 54 is even, so the odd-only NullPointerException is skipped.
     */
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

    /**
     * Not in getIndex. 1 + 93 = 94 is even, which passes the odd-only guard.
     */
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

    /**
     * Slot 24. 1 + 91 = 92 is even, so the odd-only throw is skipped.
     */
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

    /**
     * Slot 25. 1 + 99 = 100. There is no guard.
     */
    object HolderAc : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 99
            state = step % 128
        }
    }

    /**
     * Not in getIndex. 1 + 101 = 102 is even, which passes the odd-only guard.
     */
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

    /**
     * Not in getIndex. 0 + 59 = 59 is odd, which passes the even-only guard.
     */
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

    /**
     * Not in getIndex. 0 + 107 = 107. There is no guard.
     */
    object HolderAf : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 107
            state = step % 128
        }
    }

    /**
     * Slot 26. 1 + 121 = 122 is even, so the odd-only ArithmeticException is skipped.
     */
    object HolderAg : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 121
            state = step % 128
            if (step % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
        }
    }

    /**
     * Slot 100. 1 + 97 = 98 is even, so the odd-only throw is skipped.
     */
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

    /**
     * Not in getIndex. 0 + 125 = 125 is odd, so the even-only throw is skipped.
     */
    object HolderAi : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 125
            state = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * Not in getIndex. 0 + 81 = 81 is odd, so the even-only throw is skipped.
     */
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

    /**
     * Not in getIndex. 1 + 43 = 44 goes into state.
     */
    object HolderAk : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 43
            state = step % 128
        }
    }

    /**
     * Not in getIndex. 0 + 105 = 105 is odd, so the even-only guard is skipped.
     */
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

    /**
     * Slot 112. 0 + 51 = 51. There is no guard.
     */
    object HolderAm : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 51
            state = step % 128
        }
    }

    /**
     * Not in getIndex. 1 + 119 = 120 is even, so the odd-only guard is skipped.
     */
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

    /**
     * Not in getIndex. 0 + 61 = 61. HolderAp below has the same sum and holds slot 115.
     */
    object HolderAo : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 61
            state = step % 128
        }
    }

    object HolderAp : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 61
            state = step % 128
        }
    }

    /**
     * Not in getIndex. 1 + 99 = 100 is even, so the odd-only NullPointerException is skipped.
     */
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

    /**
     * Slot 116. 0 + 23 = 23 goes into state.
     */
    object HolderAr : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 23
            state = step % 128
        }
    }

    /**
     * Slot 125. 1 + 31 = 32 goes into state.
     */
    object HolderAs : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 31
            state = step % 128
        }
    }

    /**
     * Not in getIndex. 1 + 71 = 72 is even, so the odd-only throw is skipped.
     */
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

    /**
     * Slot 146. 1 + 101 = 102 goes into state.
     */
    object HolderAu : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 101
            state = step % 128
        }
    }

    /**
     * Not in getIndex. 1 + 31 = 32 goes into state.
     */
    object HolderAv : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 31
            state = step % 128
        }
    }

    /**
     * Slot 161. 0 + 21 = 21 goes into state.
     */
    object HolderAw : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 1

        init {
            val step = seed + 21
            state = step % 128
        }
    }

    /**
     * Slot 163. 1 + 79 = 80 goes into state.
     */
    object HolderAx : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val step = seed + 79
            state = step % 128
        }
    }

    // A run of nested state singleton objects, each holding its own counters and running a small
    // set-up sequence when it is created.
    object StateSingleton01 : StateSingletons() {
        /**
         * Slot 339. The sum reads phaseValue, not counterOut: 1 + 89 = 90 goes into counterOut.
         */
        private var counterOut: Int = 0
        private var phaseValue: Int = 1

        init {
            val i = phaseValue + 89
            counterOut = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton02 : StateSingletons() {
        private var phaseStep: Int = 0
        private var stateIndex: Int = 0

        /**
         * Slot 138. phaseStep is set to 1 and then overwritten with stateIndex 0 + 1 = 1, so it
         * ends at 1. i2 is 1, so the branch that divides by i2 is skipped. That branch runs only
         * when i2 is 0, and then the division throws ArithmeticException.
         */
        init {
            this.phaseStep = 1
            val i = this.stateIndex + 1
            this.phaseStep = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                var i3 = 79 / i2
            }
        }
    }

    object StateSingleton03 : StateSingletons() {
        private var phaseValue: Int = 0
        private var stateIndex: Int = 0

        /**
         * Slot 340. stateIndex gets 1, then phaseValue 0 + 93 = 93. The sum is odd, so there is no
         * throw.
         */
        init {
            this.stateIndex = 1
            val i = this.phaseValue + 93
            this.stateIndex = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object StateSingleton04 : StateSingletons() {
        private var counterIn: Int = 0
        private var stateIndex: Int = 0

        /**
         * Slot 341. 0 + 119 = 119 replaces the 1 just stored in stateIndex. The sum is odd, so the
         * even-only throw is skipped.
         */
        init {
            this.stateIndex = 1
            val i = this.counterIn + 119
            this.stateIndex = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object StateSingleton05 : StateSingletons() {
        private var counterOut: Int = 1
        private var phaseStep: Int = 0

        /**
         * Slot 345. 1 + 7 = 8 is even, so the odd-only NullPointerException is skipped.
         */
        init {
            val i = this.counterOut + 7
            this.phaseStep = i % 128
            var i2 = i % 2
            if (i2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object StateSingleton06 : StateSingletons() {
        private var phaseStep: Int = 1
        private var phaseValue: Int = 0

        /**
         * Slot 346. 1 + 41 = 42 is even, so the odd-only throw is skipped.
         */
        init {
            val i = this.phaseStep + 41
            this.phaseValue = i % 128
            var i2 = i % 2
            if (i2 != 0) {
                throw NullPointerException()
            }
        }
    }


    object StateSingleton07 : StateSingletons() {
        private var phaseStep: Int = 1
        private var stateIndex: Int = 0

        /**
         * Slot 347. 1 + 111 = 112 goes into stateIndex. There is no guard.
         */
        init {
            val i = this.phaseStep + 111
            this.stateIndex = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton08 : StateSingletons() {
        private var phaseStep: Int = 0
        private var stateIndex: Int = 1

        /**
         * Slot 394. 1 + 113 = 114 is even. The odd-only branch divides a constant by zero, which
         * compiles but throws ArithmeticException when run; here it is skipped.
         */
        init {
            val i = this.stateIndex + 113
            this.phaseStep = i % 128
            var i2 = i % 2
            if (i2 != 0) {
                var i3 = 67 / 0
            }
        }
    }

    object StateSingleton09 : StateSingletons() {
        private var counterOut: Int = 0
        private var phaseStep: Int = 1

        /**
         * Slot 386. 1 + 43 = 44 goes into counterOut.
         */
        init {
            val i = this.phaseStep + 43
            this.counterOut = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton10 : StateSingletons() {
        private var counterOut: Int = 0
        private var stateIndex: Int = 1

        /**
         * Slot 348. 1 + 65 = 66 goes into counterOut.
         */
        init {
            val i = this.stateIndex + 65
            this.counterOut = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton11 : StateSingletons() {
        private var counterIn: Int = 0
        private var stateIndex: Int = 1

        /**
         * Slot 349. 1 + 119 = 120 goes into counterIn.
         */
        init {
            val i = this.stateIndex + 119
            this.counterIn = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton12 : StateSingletons() {
        private var counterIn: Int = 0
        private var stateIndex: Int = 0

        /**
         * Slot 411. stateIndex takes 1, then 0 + 99 = 99.
         */
        init {
            this.stateIndex = 1
            val i = this.counterIn + 99
            this.stateIndex = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton13 : StateSingletons() {
        private var counterIn: Int = 0
        private var phaseStep: Int = 0

        /**
         * Slot 413, tested after StateSingleton14's 412. 0 + 67 = 67 is odd, so the even-only
         * throw is skipped.
         */
        init {
            this.phaseStep = 1
            val i = this.counterIn + 67
            this.phaseStep = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object StateSingleton14 : StateSingletons() {
        private var counterIn: Int = 0
        private var stateIndex: Int = 0

        /**
         * Slot 412. 0 + 37 = 37 gives i2 = 1, so the division by i2 is not run.
         */
        init {
            this.stateIndex = 1
            val i = this.counterIn + 37
            this.stateIndex = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                var i3 = 7 / i2
            }
        }
    }

    object StateSingleton15 : StateSingletons() {
        private var counterIn: Int = 0
        private var phaseStep: Int = 0

        /**
         * Slot 350. counterIn takes 1, then 0 + 27 = 27. The sum is odd, so there is no throw.
         */
        init {
            this.counterIn = 1
            val i = this.phaseStep + 27
            this.counterIn = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object StateSingleton16 : StateSingletons() {
        private var counterIn: Int = 0
        private var stateIndex: Int = 1

        /**
         * Slot 351. 1 + 55 = 56 goes into counterIn.
         */
        init {
            val i = this.stateIndex + 55
            this.counterIn = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton17 : StateSingletons() {
        private var counterIn: Int = 0
        private var counterOut: Int = 0

        /**
         * Slot 352. 0 + 109 = 109, so i2 is 1 and the division by i2 is skipped.
         */
        init {
            this.counterOut = 1
            val i = this.counterIn + 109
            this.counterOut = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                var i3 = 72 / i2
            }
        }
    }

    object StateSingleton18 : StateSingletons() {
        private var phaseValue: Int = 0
        private var stateIndex: Int = 0

        /**
         * Slot 353. 0 + 63 = 63 is odd, so the even-only throw is skipped.
         */
        init {
            this.stateIndex = 1
            val i = this.phaseValue + 63
            this.stateIndex = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object StateSingleton19 : StateSingletons() {
        private var counterOut: Int = 0
        private var stateIndex: Int = 1

        /**
         * Slot 354. 1 + 57 = 58 is even, so the odd-only throw is skipped.
         */
        init {
            val i = this.stateIndex + 57
            this.counterOut = i % 128
            var i2 = i % 2
            if (i2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object StateSingleton20 : StateSingletons() {
        private var phaseValue: Int = 0
        private var stateIndex: Int = 1

        /**
         * Slot 355. 1 + 119 = 120 goes into phaseValue.
         */
        init {
            val i = this.stateIndex + 119
            this.phaseValue = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton21 : StateSingletons() {
        private var counterIn: Int = 1
        private var phaseValue: Int = 0

        /**
         * Slot 387. The sum uses phaseValue 0, not counterIn's starting 1: 0 + 43 = 43 replaces
         * counterIn.
         */
        init {
            val i = this.phaseValue + 43
            this.counterIn = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton22 : StateSingletons() {
        private var phaseValue: Int = 0
        private var stateIndex: Int = 1

        /**
         * Slot 388. 0 + 53 = 53 goes into stateIndex.
         */
        init {
            val i = this.phaseValue + 53
            this.stateIndex = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton23 : StateSingletons() {
        private var counterOut: Int = 1
        private var phaseValue: Int = 0

        /**
         * Slot 356. phaseValue 0 + 37 = 37 replaces counterOut's 1.
         */
        init {
            val i = this.phaseValue + 37
            this.counterOut = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton24 : StateSingletons() {
        private var counterIn: Int = 1
        private var phaseValue: Int = 0

        /**
         * Slot 357. 0 + 43 = 43 is odd, so the even-only throw is skipped.
         */
        init {
            val i = this.phaseValue + 43
            this.counterIn = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object StateSingleton25 : StateSingletons() {
        private var counterOut: Int = 1
        private var phaseValue: Int = 0

        /**
         * Slot 358. 1 + 53 = 54 goes into phaseValue.
         */
        init {
            val i = this.counterOut + 53
            this.phaseValue = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton26 : StateSingletons() {
        private var counterOut: Int = 1
        private var phaseStep: Int = 0

        /**
         * Slot 359. 1 + 71 = 72 goes into phaseStep.
         */
        init {
            val i = this.counterOut + 71
            this.phaseStep = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton27 : StateSingletons() {
        private var counterOut: Int = 1
        private var phaseValue: Int = 0

        /**
         * Slot 392. 1 + 87 = 88 is even, so the odd-only throw is skipped.
         */
        init {
            val i = this.counterOut + 87
            this.phaseValue = i % 128
            var i2 = i % 2
            if (i2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object StateSingleton28 : StateSingletons() {
        private var counterIn: Int = 0
        private var phaseStep: Int = 0

        /**
         * Slot 139. 0 + 47 = 47 is odd, so the even-only throw is skipped.
         */
        init {
            this.phaseStep = 1
            val i = this.counterIn + 47
            this.phaseStep = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object StateSingleton29 : StateSingletons() {
        private var counterIn: Int = 1
        private var phaseStep: Int = 0

        /**
         * Slot 423, tested after StateSingleton30's 422. 1 + 25 = 26 goes into phaseStep.
         */
        init {
            val i = this.counterIn + 25
            this.phaseStep = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton30 : StateSingletons() {
        private var phaseValue: Int = 0
        private var stateIndex: Int = 0

        /**
         * Slot 422. 0 + 103 = 103 replaces the 1 stored in stateIndex.
         */
        init {
            this.stateIndex = 1
            val i = this.phaseValue + 103
            this.stateIndex = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton31 : StateSingletons() {
        private var counterOut: Int = 0
        private var stateIndex: Int = 0

        /**
         * Slot 425. 0 + 57 = 57 is odd, so the even-only throw is skipped.
         */
        init {
            this.stateIndex = 1
            val i = this.counterOut + 57
            this.stateIndex = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object StateSingleton32 : StateSingletons() {
        private var counterOut: Int = 0
        private var phaseStep: Int = 0

        /**
         * Slot 424. counterOut takes 1, then 0 + 75 = 75.
         */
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

        /**
         * Slot 427. 0 + 7 = 7 goes into stateIndex.
         */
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

        /**
         * Slot 426. 1 + 115 = 116 goes into phaseValue.
         */
        init {
            val i = this.counterOut + 115
            this.phaseValue = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton35 : StateSingletons() {
        private var counterIn: Int = 0
        private var phaseStep: Int = 0

        /**
         * Slot 140. 0 + 25 = 25 is odd, so the even-only throw is skipped.
         */
        init {
            this.counterIn = 1
            val i = this.phaseStep + 25
            this.counterIn = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object StateSingleton36 : StateSingletons() {
        private var counterOut: Int = 1
        private var phaseStep: Int = 0

        /**
         * Slot 402. 1 + 87 = 88 goes into phaseStep.
         */
        init {
            val i = this.counterOut + 87
            this.phaseStep = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton37 : StateSingletons() {
        private var counterIn: Int = 1
        private var phaseStep: Int = 0

        /**
         * Slot 403. 1 + 93 = 94 is even, so the odd-only division by zero is not run.
         */
        init {
            val i = this.counterIn + 93
            this.phaseStep = i % 128
            var i2 = i % 2
            if (i2 != 0) {
                var i3 = 52 / 0
            }
        }
    }

    object StateSingleton38 : StateSingletons() {
        private var phaseValue: Int = 0
        private var phaseStep: Int = 0

        /**
         * Slot 406. 0 + 11 = 11, so i2 is 1 and the division by i2 is skipped.
         */
        init {
            this.phaseStep = 1
            val i = this.phaseValue + 11
            this.phaseStep = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                var i3 = 27 / i2
            }
        }
    }

    object StateSingleton39 : StateSingletons() {
        private var counterOut: Int = 1
        private var stateIndex: Int = 0

        /**
         * Slot 404. The sum reads stateIndex 0: 0 + 7 = 7 replaces counterOut's 1, and i2 = 1
         * skips the division.
         */
        init {
            val i = this.stateIndex + 7
            this.counterOut = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                var i3 = 70 / i2
            }
        }
    }

    object StateSingleton40 : StateSingletons() {
        private var counterIn: Int = 0
        private var stateIndex: Int = 1

        /**
         * Slot 405. 1 + 109 = 110 is even, so the odd-only throw is skipped.
         */
        init {
            val i = this.stateIndex + 109
            this.counterIn = i % 128
            var i2 = i % 2
            if (i2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object StateSingleton41 : StateSingletons() {
        private var phaseStep: Int = 0
        private var phaseValue: Int = 0

        /**
         * Slot 395. phaseValue takes 1, then 0 + 103 = 103.
         */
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

        /**
         * Slot 396. 1 + 9 = 10 is even, so the odd-only throw is skipped.
         */
        init {
            val i = this.phaseValue + 9
            this.counterIn = i % 128
            var i2 = i % 2
            if (i2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object StateSingleton43 : StateSingletons() {
        private var phaseStep: Int = 0
        private var counterOut: Int = 1

        /**
         * Slot 397. getIndex steps primaryCounter when it matches this object. In the init, 0 + 11
         * = 11 goes into counterOut.
         */
        init {
            val i = this.phaseStep + 11
            this.counterOut = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton44 : StateSingletons() {
        private var phaseValue: Int = 0
        private var counterIn: Int = 0

        /**
         * Slot 401. 0 + 33 = 33 is odd, so the even-only throw is skipped.
         */
        init {
            this.phaseValue = 1
            val i = this.counterIn + 33
            this.phaseValue = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                throw NullPointerException()
            }
        }
    }

    object StateSingleton45 : StateSingletons() {
        private var counterIn: Int = 1
        private var phaseValue: Int = 0

        /**
         * Slot 400. 1 + 45 = 46 is even, so the odd-only throw is skipped.
         */
        init {
            val i = this.counterIn + 45
            this.phaseValue = i % 128
            var i2 = i % 2
            if (i2 != 0) {
                throw NullPointerException()
            }
        }
    }

    object StateSingleton46 : StateSingletons() {
        private var counterOut: Int = 1
        private var stateIndex: Int = 0

        /**
         * Slot 398. stateIndex 0 + 3 = 3 replaces counterOut's 1.
         */
        init {
            val i = this.stateIndex + 3
            this.counterOut = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton47 : StateSingletons() {
        private var counterOut: Int = 0
        private var phaseValue: Int = 1

        /**
         * Slot 399. 1 + 49 = 50 goes into counterOut.
         */
        init {
            val i = this.phaseValue + 49
            this.counterOut = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton48 : StateSingletons() {
        private var counterIn: Int = 0
        private var phaseStep: Int = 1

        /**
         * Slot 408. 1 + 55 = 56 goes into counterIn.
         */
        init {
            val i = this.phaseStep + 55
            this.counterIn = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton49 : StateSingletons() {
        private var phaseStep: Int = 0
        private var phaseValue: Int = 0

        /**
         * Slot 410. 0 + 55 = 55, so i2 is 1 and the division by i2 is skipped.
         */
        init {
            this.phaseStep = 1
            val i = this.phaseValue + 55
            this.phaseStep = i % 128
            var i2 = i % 2
            if (i2 == 0) {
                var i3 = 69 / i2
            }
        }
    }

    object StateSingleton50 : StateSingletons() {
        private var counterIn: Int = 1
        private var counterOut: Int = 0

        /**
         * Slot 409. 1 + 33 = 34 goes into counterOut.
         */
        init {
            val i = this.counterIn + 33
            this.counterOut = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton51 : StateSingletons() {
        private var counterOut: Int = 1
        private var phaseStep: Int = 0

        /**
         * Slot 407. counterOut is set to its own starting value 1, then replaced by 0 + 33 = 33.
         */
        init {
            this.counterOut = 1
            val i = this.phaseStep + 33
            this.counterOut = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton52 : StateSingletons() {
        private var counterIn: Int = 0
        private var phaseStep: Int = 0

        /**
         * Slot 360. Here the first assignment feeds the sum: counterIn becomes 1, and 1 + 7 = 8
         * goes into phaseStep.
         */
        init {
            this.counterIn = 1
            val i = this.counterIn + 7
            this.phaseStep = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton53 : StateSingletons() {
        private var counterIn: Int = 0
        private var stateIndex: Int = 0

        /**
         * Slot 390. stateIndex becomes 1 and is read back: 1 + 123 = 124 goes into counterIn.
         */
        init {
            this.stateIndex = 1
            val i = this.stateIndex + 123
            this.counterIn = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton54 : StateSingletons() {
        private var counterIn: Int = 0
        private var counterOut: Int = 1

        /**
         * Slot 141. 1 + 61 = 62 goes into counterIn.
         */
        init {
            val i = this.counterOut + 61
            this.counterIn = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton55 : StateSingletons() {
        private var counterOut: Int = 1
        private var phaseValue: Int = 0

        /**
         * Not in getIndex, which lists SingletonState55 but not this object, so its value throws
         * NoWhenBranchMatchedException. 0 + 107 = 107 goes into counterOut.
         */
        init {
            val i = this.phaseValue + 107
            this.counterOut = i % 128
            var i2 = i % 2
        }
    }

    object StateSingleton56 : StateSingletons() {
        private var phaseValue: Int = 1
        private var counterIn: Int = 0

        /**
         * Not in getIndex. phaseValue is set to 1 and read back: 1 + 91 = 92 is even, so the
         * odd-only division by zero is not run.
         */
        init {
            this.phaseValue = 1
            val i = this.phaseValue + 91
            this.counterIn = i % 128
            var i2 = i % 2
            if (i2 != 0) {
                var i3 = 31 / 0
            }
        }
    }

    object StateSingleton57 : StateSingletons() {
        private var phaseValue: Int = 0
        private var phaseStep: Int = 1

        /**
         * Slot 342, tested right after StateSingleton04. phaseStep becomes 1 and is read back: 1 +
         * 107 = 108 goes into phaseValue. The sum is even, so the odd-only throw is skipped.
         */
        init {
            this.phaseStep = 1
            val i = this.phaseStep + 107
            this.phaseValue = i % 128
            var i2 = i % 2
            if (i2 != 0) {
                throw NullPointerException()
            }
        }
    }


    // Singleton variants of the sealed hierarchy. Each init block only updates private counters and
    // may throw depending on their parity.

    object Branch03 : StateSingletons() {
        /**
         * No Branch object has a test in getIndex, so value on any of them ends in
         * NoWhenBranchMatchedException. In each init, also stores the sum mod 128 in state and
         * passes the sum itself on, so parity comes from the full sum. Here 1 + 115 = 116 gives
         * state 116 and parity 0.
         */
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 115).also { state = it % 128 } % 2
        }
    }

    object Branch30 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            // The 1 written here is replaced at once: 0 + 19 = 19 goes into state.
            state = 1
            val parity = (seed + 19).also { state = it % 128 } % 2
        }
    }

    object Branch07 : StateSingletons() {
        private var seed: Int = 1

        private var state: Int = 0

        init {
            // 1 + 29 = 30, so state is 30. There is no guard.
            val parity = (seed + 29).also { state = it % 128 } % 2
        }
    }

    object Branch33 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            // 1 + 75 = 76, so state is 76.
            val parity = (seed + 75).also { state = it % 128 } % 2
        }
    }

    object Branch42 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 93).also { state = it % 128 } % 2
            if (parity == 0) {
                // null!! throws NullPointerException as soon as this branch runs, before hashCode
                // or the explicit throw. With 0 + 93 = 93 and parity 1, the branch is skipped.
                null!!.hashCode()
                throw NullPointerException()
            }
        }
    }

    object Branch44 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            // 1 + 57 = 58, so state is 58.
            val parity = (seed + 57).also { state = it % 128 } % 2
        }
    }

    object Branch20 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 13).also { state = it % 128 } % 2
            // A division by the constant 0, used as a statement, throws ArithmeticException when
            // evaluated. 1 + 13 = 14 gives parity 0, so the odd-only statement is skipped.
            if (parity != 0) 16 / 0
        }

    }

    object Branch48 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 105).also { state = it % 128 } % 2
            // 0 + 105 = 105 gives parity 1, so the even-only division is skipped.
            if (parity == 0) 26 / 0
        }

    }

    object Branch04 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 29).also { state = it % 128 } % 2
            if (parity != 0) {
                // 1 + 29 = 30 gives parity 0, so this odd-only branch does not run.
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
            if (parity != 0) {
                // 1 + 109 = 110 is even, so the branch is skipped.
                null!!.hashCode()
                throw NullPointerException()
            }
        }

    }

    object Branch50 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            // 1 + 25 = 26, so state is 26.
            val parity = (seed + 25).also { state = it % 128 } % 2
        }
    }

    object Branch51 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 23).also { state = it % 128 } % 2
            // 0 + 23 = 23 is odd, so the even-only division is skipped.
            if (parity == 0) 25 / 0
        }

    }

    object Branch54 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 87).also { state = it % 128 } % 2
            // 1 + 87 = 88 is even, so the odd-only division is skipped.
            if (parity != 0) 85 / 0
        }

    }

    object Branch23 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 105).also { state = it % 128 } % 2
            // 1 + 105 = 106 is even, so the odd-only division is skipped.
            if (parity != 0) 72 / 0
        }

    }

    object Branch55 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            // 1 + 63 = 64, so state is 64.
            val parity = (seed + 63).also { state = it % 128 } % 2
        }
    }

    object Branch47 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 45).also { state = it % 128 } % 2
            // 0 + 45 = 45 is odd, so no NullPointerException is thrown.
            if (parity == 0) throw NullPointerException()
        }

    }

    object Branch31 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            // 0 + 49 = 49 goes into state. There is no guard.
            val parity = (seed + 49).also { state = it % 128 } % 2
        }
    }

    object Branch45 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 3).also { state = it % 128 } % 2
            // 0 + 3 = 3 gives parity 1, so the even-only division is skipped.
            if (parity == 0) 32 / 0
        }

    }

    object Branch26 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 123).also { state = it % 128 } % 2
            // 1 + 123 = 124 is even, so the odd-only branch is skipped. The sum stays below 128,
            // so state is 124 too.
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
            // 1 + 75 = 76, the same sum as Branch33, but each object keeps its own state.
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
            // 0 + 99 = 99 is odd, so the even-only branch is skipped.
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
            // 1 + 1 = 2, so state is 2.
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
            // 1 + 13 = 14 is even, so the odd-only throw is skipped.
            if (parity != 0) throw NullPointerException()
        }

    }

    object Branch53 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 3).also { state = it % 128 } % 2
            // 1 + 3 = 4 is even, so the branch is skipped.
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
            // 0 + 93 = 93 is odd, so there is no throw.
            if (parity == 0) throw NullPointerException()
        }

    }

    object Branch29 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 79).also { state = it % 128 } % 2
            // 0 + 79 = 79 is odd, so the division is skipped.
            if (parity == 0) 30 / 0
        }

    }

    object Branch57 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            // 0 + 95 = 95 replaces the 1 in state.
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
            // 0 + 95 = 95 is odd, as in Branch57, so the even-only throw is skipped.
            if (parity == 0) throw NullPointerException()
        }

    }

    object Branch09 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 39).also { state = it % 128 } % 2
            // 0 + 39 = 39 is odd, so there is no throw.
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
            // 0 + 103 = 103 is odd, so the division is skipped.
            if (parity == 0) 80 / 0
        }

    }

    object Branch16 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 45).also { state = it % 128 } % 2
            // 1 + 45 = 46 is even, so the odd-only throw is skipped.
            if (parity != 0) throw NullPointerException()
        }

    }

    object Branch02 : StateSingletons() {
        private var seed: Int = 0
        private var state: Int = 0

        init {
            state = 1
            val parity = (seed + 39).also { state = it % 128 } % 2
            // 0 + 39 = 39 is odd, so the even-only branch is skipped.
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
            // 1 + 69 = 70 is even, so there is no throw.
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
            // 0 + 59 = 59 is odd, so the division is skipped.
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
            // 0 + 97 = 97 is odd, so the branch is skipped.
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
            // 0 + 89 = 89 is odd, so there is no throw.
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
            // 1 + 25 = 26 is even, so the odd-only division is skipped.
            if (parity != 0) 50 / 0
        }

    }

    object Branch34 : StateSingletons() {
        private var seed: Int = 1
        private var state: Int = 0

        init {
            val parity = (seed + 49).also { state = it % 128 } % 2
            // 1 + 49 = 50 is even, so the branch is skipped.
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
            // 0 + 51 = 51 is odd, so the branch is skipped.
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
            // 0 + 75 = 75 is odd, so the division is skipped.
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
            // 0 + 117 = 117 goes into state. There is no guard.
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
            // The last Branch: 0 + 71 = 71, the same sum as Branch41, with no guard.
            val parity = (seed + 71).also { state = it % 128 } % 2
        }
    }

    // Holders that getIndex numbers and no file declared.
    object ByteDecoder : StateSingletons()
    /**
     * Slot 56. Empty objects like this have no init of their own, so loading one needs only
     * StateSingletons to be loaded.
     */
    object Prism : StateSingletons()
    object ReflectionCache : StateSingletons()
    object SingletonState05 : StateSingletons()
    object SingletonState06 : StateSingletons()
    object SingletonState07 : StateSingletons()
    object SingletonState08 : StateSingletons()
    object SingletonState09 : StateSingletons()
    object SingletonState10 : StateSingletons()
    object SingletonState11 : StateSingletons()
    object SingletonState14 : StateSingletons()
    object SingletonState15 : StateSingletons()
    object SingletonState16 : StateSingletons()
    object SingletonState17 : StateSingletons()
    object SingletonState21 : StateSingletons()
    object SingletonState23 : StateSingletons()
    object SingletonState24 : StateSingletons()
    object SingletonState25 : StateSingletons()
    object SingletonState26 : StateSingletons()
    object SingletonState31 : StateSingletons()
    object SingletonState32 : StateSingletons()
    object SingletonState33 : StateSingletons()
    object SingletonState34 : StateSingletons()
    object SingletonState36 : StateSingletons()
    object SingletonState38 : StateSingletons()
    object SingletonState39 : StateSingletons()
    object SingletonState40 : StateSingletons()
    object SingletonState41 : StateSingletons()
    object SingletonState43 : StateSingletons()
    object SingletonState45 : StateSingletons()
    object SingletonState46 : StateSingletons()
    object SingletonState47 : StateSingletons()
    object SingletonState48 : StateSingletons()
    object SingletonState49 : StateSingletons()
    object SingletonState55 : StateSingletons()
    object SingletonState56 : StateSingletons()
    object State101 : StateSingletons()
    /**
     * Slot 103. A match in getIndex also moves secondaryCounter.
     */
    object State103 : StateSingletons()
    object State107 : StateSingletons()
    object State108 : StateSingletons()
    object State110 : StateSingletons()
    object State111 : StateSingletons()
    object State113 : StateSingletons()
    object State114 : StateSingletons()
    object State117 : StateSingletons()
    object State118 : StateSingletons()
    object State119 : StateSingletons()
    object State120 : StateSingletons()
    object State121 : StateSingletons()
    object State124 : StateSingletons()
    object State126 : StateSingletons()
    object State142 : StateSingletons()
    /**
     * Slot 143. getIndex steps secondaryCounter when it matches this object.
     */
    object State143 : StateSingletons()
    object State144 : StateSingletons()
    object State148 : StateSingletons()
    object State15 : StateSingletons()
    object State150 : StateSingletons()
    object State152 : StateSingletons()
    object State157 : StateSingletons()
    object State158 : StateSingletons()
    object State160 : StateSingletons()
    object State162 : StateSingletons()
    /**
     * Slot 164. getIndex steps primaryCounter when it matches this object.
     */
    object State164 : StateSingletons()
    object State18 : StateSingletons()
    object State19 : StateSingletons()
    object State21 : StateSingletons()
    object State23 : StateSingletons()
    object State238 : StateSingletons()
    object State245 : StateSingletons()
    object State247 : StateSingletons()
    object State250 : StateSingletons()
    object State251 : StateSingletons()
    object State252 : StateSingletons()
    object State253 : StateSingletons()
    object State256 : StateSingletons()
    object State257 : StateSingletons()
    object State258 : StateSingletons()
    object State260 : StateSingletons()
    object State27 : StateSingletons()
    object State271 : StateSingletons()
    object State272 : StateSingletons()
    object State280 : StateSingletons()
    object State281 : StateSingletons()
    object State282 : StateSingletons()
    object State283 : StateSingletons()
    object State284 : StateSingletons()
    object State285 : StateSingletons()
    object State286 : StateSingletons()
    object State287 : StateSingletons()
    object State288 : StateSingletons()
    object State289 : StateSingletons()
    object State290 : StateSingletons()
    object State30 : StateSingletons()
    object State31 : StateSingletons()
    object State34 : StateSingletons()
    object State35 : StateSingletons()
    object State378 : StateSingletons()
    object State38 : StateSingletons()
    object State380 : StateSingletons()
    object State429 : StateSingletons()
    object State432 : StateSingletons()
    object State433 : StateSingletons()
    object State434 : StateSingletons()
    object State436 : StateSingletons()
    object State437 : StateSingletons()
    object State44 : StateSingletons()
    object State440 : StateSingletons()
    object State441 : StateSingletons()
    object State442 : StateSingletons()
    object State444 : StateSingletons()
    object State445 : StateSingletons()
    object State446 : StateSingletons()
    object State448 : StateSingletons()
    object State453 : StateSingletons()
    object State454 : StateSingletons()
    object State456 : StateSingletons()
    object State457 : StateSingletons()
    object State458 : StateSingletons()
    object State462 : StateSingletons()
    object State463 : StateSingletons()
    object State464 : StateSingletons()
    object State465 : StateSingletons()
    object State468 : StateSingletons()
    object State469 : StateSingletons()
    object State47 : StateSingletons()
    object State470 : StateSingletons()
    object State475 : StateSingletons()
    object State48 : StateSingletons()
    object State485 : StateSingletons()
    /**
     * Slot 489. It is the only object matched by the closing != test rather than by an == test.
     */
    object State489 : StateSingletons()
    object State57 : StateSingletons()
    object State58 : StateSingletons()
    object State59 : StateSingletons()
    object State60 : StateSingletons()
    object State61 : StateSingletons()
    object State62 : StateSingletons()
    object State63 : StateSingletons()
    object State64 : StateSingletons()
    object State65 : StateSingletons()
    object State66 : StateSingletons()
    object State67 : StateSingletons()
    object State69 : StateSingletons()
    object State73 : StateSingletons()
    object State83 : StateSingletons()
    object State85 : StateSingletons()
    object State86 : StateSingletons()
    object State87 : StateSingletons()
    object State89 : StateSingletons()
    object State96 : StateSingletons()
    object State97 : StateSingletons()
    object State98 : StateSingletons()
    object State99 : StateSingletons()
    object StateSlot01 : StateSingletons()
    object StateSlot02 : StateSingletons()
    object StateSlot03 : StateSingletons()
    object StateSlot04 : StateSingletons()
    /**
     * Slot 293. A match on it steps primaryCounter.
     */
    object StateSlot05 : StateSingletons()
    object StateSlot06 : StateSingletons()
    object StateSlot07 : StateSingletons()
    object StateSlot08 : StateSingletons()
    object StateSlot09 : StateSingletons()
    object StateSlot10 : StateSingletons()
    object StateSlot11 : StateSingletons()
    object StateSlot12 : StateSingletons()
    object StateSlot13 : StateSingletons()
    object StateSlot14 : StateSingletons()
    object StateSlot15 : StateSingletons()
    object StateSlot16 : StateSingletons()
    object StateSlot17 : StateSingletons()
    object StateSlot18 : StateSingletons()
    object StateSlot19 : StateSingletons()
    object StateSlot20 : StateSingletons()
    object StateSlot21 : StateSingletons()
    object StateSlot22 : StateSingletons()
    object StateSlot23 : StateSingletons()
    object StateSlot24 : StateSingletons()
    object StateSlot25 : StateSingletons()
    object StateSlot26 : StateSingletons()
    object StateSlot27 : StateSingletons()
    object StateSlot28 : StateSingletons()
    object StateSlot29 : StateSingletons()
    object StateSlot30 : StateSingletons()
    object StateSlot31 : StateSingletons()
    object StateSlot32 : StateSingletons()
    object StateSlot33 : StateSingletons()
    object StateSlot34 : StateSingletons()
    object StateSlot35 : StateSingletons()
    object StateSlot36 : StateSingletons()
    object StateSlot37 : StateSingletons()
    object StateSlot38 : StateSingletons()
    object StateSlot39 : StateSingletons()
    object StateSlot40 : StateSingletons()
    object StateSlot41 : StateSingletons()
    object StateSlot42 : StateSingletons()
    object StateSlot43 : StateSingletons()
    object StateSlot44 : StateSingletons()
    object StateSlot45 : StateSingletons()
    object StateSlot46 : StateSingletons()
    object StateSlot47 : StateSingletons()
    object StateSlot48 : StateSingletons()
    object StateSlot49 : StateSingletons()
    object StateSlot50 : StateSingletons()
    object StateSlot51 : StateSingletons()
    object StateSlot52 : StateSingletons()
    object StateSlot53 : StateSingletons()
    object StateSlot54 : StateSingletons()
    object StateSlot55 : StateSingletons()
    object StateSlot56 : StateSingletons()
    object StateSlot57 : StateSingletons()
    /**
     * Slot 88. Its value reads table entry 88.
     */
    object StatusCodeLookup : StateSingletons()
    /**
     * Slot 102. Its value reads table entry 102.
     */
    object SdkInfo : StateSingletons()

    // Holders that callers read and getIndex doesn't number: their value throws NoWhenBranchMatchedException.
    object AccuracyKey : StateSingletons()
    object AltitudeKey : StateSingletons()
    object AvailMemKey : StateSingletons()
    object BooleanValueState : StateSingletons()
    object ContentSensitivity : StateSingletons()
    object CoordinatesKey : StateSingletons()
    object CountKey : StateSingletons()
    object CounterOut : StateSingletons()
    object CycleStateHolder : StateSingletons()
    object DenaryEntry : StateSingletons()
    object DetailsKey : StateSingletons()
    object EnabledKey : StateSingletons()
    object EntryListKey : StateSingletons()
    object ExternalCacheFreeSpaceKey : StateSingletons()
    object FallbackValue : StateSingletons()
    object FifthFlagKey : StateSingletons()
    object FifthIntKey : StateSingletons()
    object FilePath : StateSingletons()
    object FingerprintKey : StateSingletons()
    object FirstFlagKey : StateSingletons()
    object FirstIntKey : StateSingletons()
    object FirstLongKey : StateSingletons()
    object FloatKeyHolder : StateSingletons()
    object FourthFlagKey : StateSingletons()
    object FourthIntKey : StateSingletons()
    object InfoValueKey : StateSingletons()
    object KeepScreenOnKey : StateSingletons()
    object LabelKey : StateSingletons()
    object LabelSlot : StateSingletons()
    object LongValueKey : StateSingletons()
    object LongValueState : StateSingletons()
    object LowMemoryKey : StateSingletons()
    object MockedKey : StateSingletons()
    object NameKey : StateSingletons()
    object NonaryEntry : StateSingletons()
    object OctonaryEntry : StateSingletons()
    object OptionsKey : StateSingletons()
    object PrimaryEntry : StateSingletons()
    object ProviderKey : StateSingletons()
    object QuaternaryEntry : StateSingletons()
    object QuinaryEntry : StateSingletons()
    object RequestTypeSlot : StateSingletons()
    object ResultKeys : StateSingletons()
    object RootFreeSpaceKey : StateSingletons()
    object SecondFlagKey : StateSingletons()
    object SecondIntKey : StateSingletons()
    object SecondLongKey : StateSingletons()
    object SecondaryEntry : StateSingletons()
    object SenaryEntry : StateSingletons()
    object SeptenaryEntry : StateSingletons()
    object SixthFlagKey : StateSingletons()
    object SourceKey : StateSingletons()
    object StringResultKey : StateSingletons()
    object TertiaryEntry : StateSingletons()
    object ThirdFlagKey : StateSingletons()
    object ThirdIntKey : StateSingletons()
    object ThirdLongKey : StateSingletons()
    object ThresholdKey : StateSingletons()
    object TimeKey : StateSingletons()
    object TimestampKey : StateSingletons()
    object Title : StateSingletons()
    object TypeKey : StateSingletons()
    object Unavailable : StateSingletons()
    object ValuePrefix : StateSingletons()
    object ValueSuffix : StateSingletons()
    /**
     * Reading value here walks the whole getIndex chain, loading every object it tests, before
     * NoWhenBranchMatchedException is thrown.
     */
    object SettingsKeyDisplayName : StateSingletons()
}

// Built once, on the first read of getSharedComponentLazy().value; nothing reads it yet.
class SharedComponent

// The hidden-string table and its cipher are in no file of the source. They stand here empty, with no
// data and no decoder, so a holder's value fails (index out of range) and no hidden string is decoded.
object EncryptedStrings {
    /**
     * emptyArray returns an array of size 0, so even slot 0 from HolderB fails with
     * ArrayIndexOutOfBoundsException.
     */
    fun encryptedValues(): Array<Any> = emptyArray()
}

object CipherProvider {
    /**
     * Hands back the one Cipher object each time. It holds no key or state.
     */
    fun cipher(): Cipher = Cipher

    object Cipher {
        /**
         * Throws for every input, including an empty array, and never returns a value.
         */
        fun decipher(encrypted: ByteArray): ByteArray =
            throw UnsupportedOperationException("the hidden-string cipher is not in the source")
    }
}
