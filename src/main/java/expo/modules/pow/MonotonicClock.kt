package expo.modules.pow

/** A clock that only moves forward: milliseconds since an arbitrary origin. */
interface MonotonicClock {
    fun elapsedMs(): Long
}
