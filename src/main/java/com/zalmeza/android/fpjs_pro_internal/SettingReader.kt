/*
 * Reads one global setting through the holder's content resolver and exposes it as a
 * String-producing function. invoke() wraps readSetting() between checks on two companion counters
 * that every instance shares.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.provider.Settings

class SettingReader(
    private val holder: GlobalSettingsSource,
) : () -> String {

    companion object {
        // Rolling counters; their parity guards the traps in invoke().
        private var slot = 1
        private var seed = 0
    }

    fun readSetting(): String = run {
        slot = (seed + 109) % 128
        val resolver = holder.contentResolver!!
        val string = Settings.Global.getString(
            resolver,
            StateSingletons.StateSlot57.value,
        )!!
        seed = (slot + 53) % 128
        string
    }

    override fun invoke(): String = run {
        // (x xor m) + ((x and m) shl 1) equals x + m, so entry is seed + 77. seed starts at 0, and
        // readSetting only adds 34 mod 128, which keeps seed even and entry odd.
        val entry = (seed xor 0x4d) + ((seed and 0x4d) shl 1)
        slot = entry % 128
        val entryParity = entry % 2
        val string = readSetting()
        if (entryParity == 0) {
            val trap = 12 / 0
        }
        val exit = (seed xor 0x5b) + ((seed and 0x5b) shl 1)
        slot = exit % 128
        if (exit % 2 == 0) {
            throw NullPointerException()
        }
        string
    }
}
