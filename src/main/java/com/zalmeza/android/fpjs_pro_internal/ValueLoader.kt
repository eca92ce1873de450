package com.zalmeza.android.fpjs_pro_internal

/** Deferred lookup of the owner's string value */
internal class ValueLoader(private val owner: VersionProvider) : () -> String {

    companion object {
        /** Free memory is re-read only once every 6424358 calls; otherwise the cached value is returned */
        @JvmField
        var callCounter = 0
        @JvmField
        var freeMemory = 0

        @JvmStatic
        fun nextFreeMemory(): Int {
            // The first call (counter 0) reads the runtime; calls 1 to 6424357 return the cached
            // value.
            with(callCounter) {
                this % 6424358 == 0
            }.also {
                callCounter += 1
            }.let {
                return if (it) {
                    Runtime.getRuntime().freeMemory().toInt().also {
                        freeMemory = it
                    }
                } else {
                    freeMemory
                }
            }
        }
    }

    fun loadValue(): String = owner.version

    /**
     * Calling the loader as a function is the same as calling loadValue().
     */
    override fun invoke() = loadValue()
}
