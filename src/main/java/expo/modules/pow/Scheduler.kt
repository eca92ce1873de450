package expo.modules.pow

/**
 * Schedules delayed work. The returned [Cancellable] revokes the scheduled run.
 */
fun interface Scheduler {
    /**
     * With a single abstract method, a Kotlin lambda can implement it.
     */
    fun postDelayed(delayMs: Long, run: () -> Unit): Cancellable
}
