package com.zalmeza.android.fpjs_pro_internal

import java.nio.ByteBuffer
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class BatteryStatusFetcher : Lambda<Any?>(0), Function0<Any?> {

    private var reader: BatteryStatusReader? = null

    companion object {
        private val byteTable: ByteArray? = null
        private val byteTableSeed: Int
        private val extraByteTable: ByteArray?
        private const val extraByteTableSeed = 0
        private var stateIndex = 0
        private var stateStep = 0
        private var branchIndex = 0
        private var branchStep = 0
        private var charTable: CharArray? = null
        private var charTableKey = 0L

        init {
            try {
                byteTableSeed = 0
                extraByteTable = null
                init1()
                stateIndex = 0
                stateStep = 1
                init0()
                branchIndex = 0
                branchStep = 1
                // Unpacks the character table from its byte form.
                val chars = CharArray(2156)
                ByteBuffer.wrap(""
                        .toByteArray(charset("ISO-8859-1"))).asCharBuffer().get(chars, 0, 2156)
                charTable = chars
                charTableKey = 2886689538973723091L
            } catch (thrown: Throwable) {
                throw rethrow(thrown)
            }
        }
    }
}
