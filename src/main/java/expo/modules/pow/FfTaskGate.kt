package expo.modules.pow

/** The gate an inbound probe task must pass before it runs. Expiry (the task
 *  is refused if the device `now` is past `expiresAt` + grace) bounds the
 *  replay window to the expiry window, and the bounded `taskId` set remembers
 *  admitted tasks for 24 h so a re-delivered task is refused cheaply. [admit]
 *  is the one synchronized entry point, so two copies of a task delivered on
 *  different threads cannot both be admitted. */
class FfTaskGate(private val maxRemembered: Int = 2000) {

    /** [RUN] means the task should execute; any other verdict refuses it. */
    enum class Verdict { RUN, WRONG_DEVICE, EXPIRED, REPLAY, EMPTY }

    private val seen = LinkedHashMap<String, Long>()

    /** Decide admission for [task] on [deviceId] at device time [nowMs],
     *  remembering the tick when it runs. */
    @Synchronized
    fun admit(task: FfTask, deviceId: String, nowMs: Long): Verdict {
        // Entries older than REMEMBER_MS are pruned before the replay check, so a taskId admitted
        // more than 24 h ago can be admitted again if it is not expired.
        seen.entries.removeAll { nowMs - it.value > REMEMBER_MS }
        if (!task.deviceId.equals(deviceId, ignoreCase = true)) return Verdict.WRONG_DEVICE
        if (nowMs > task.expiresAtMs + EXPIRY_GRACE_MS) return Verdict.EXPIRED
        if (seen.containsKey(task.taskId)) return Verdict.REPLAY
        if (task.checks.isEmpty() && task.unreadableCheckIds.isEmpty()) return Verdict.EMPTY
        // Only a RUN verdict records the taskId, so a refused task can be redelivered and judged
        // again.
        seen[task.taskId] = nowMs
        // LinkedHashMap keeps insertion order, so the first key is the oldest admitted task; this
        // bounds the set at maxRemembered.
        while (seen.size > maxRemembered) seen.remove(seen.keys.first())
        return Verdict.RUN
    }

    companion object {
        const val EXPIRY_GRACE_MS = 30_000L           // clock-skew slack on top of expiry
        const val REMEMBER_MS = 24L * 60 * 60 * 1000  // replay-cache retention
    }
}
