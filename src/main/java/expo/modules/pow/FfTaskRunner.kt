package expo.modules.pow

/** Runs one admitted probe task end to end and returns the encoded result
 *  body, folding in every budget layer the device can check:
 *  - a whole-task skip when [FfBudget] reports a skip reason;
 *  - the call budget trims the batch;
 *  - the daily data-meter stops checks that would pass the cap;
 *  - the control check runs only when at least one check ran.
 *  Network access is injected as closures so the policy is unit testable on
 *  the JVM. */
class FfTaskRunner(
    private val runCheck: (FfCheck) -> FfCheckResult,
    private val runControl: (FfControlHost) -> FfControlCheck.Result,
    private val meter: FfDataMeter,
    private val now: () -> Long,
    private val pick: (List<FfControlHost>) -> FfControlHost? = { it.randomOrNull() },
) {
    class Outcome(
        val body: String,
        val ran: Int,
        val skipped: Int,
        val skipReason: String?,
        val control: FfControlCheck.Result?,
    )

    fun run(task: FfTask, state: FfDeviceState, config: FfConfig?): Outcome {
        val startedAt = now()
        val results = mutableListOf<FfCheckResult>()

        // Checks the task named but could not be read are reported as refused.
        task.unreadableCheckIds.forEach {
            results += FfCheckResult.skipped(it, "refused_target")
        }

        FfBudget.taskSkipReason(state, config)?.let { reason ->
            task.checks.forEach { results += FfCheckResult.skipped(it.checkId, reason) }
            // The whole-task skip reports 0 ran, and its skipped count includes the unreadable
            // ids.
            return Outcome(
                FfResultBody.build(task, startedAt, now(), state.net, null, results),
                0, results.size, reason, null,
            )
        }

        val budget = FfBudget.checksToRun(state, config)
        /**
         * A null config or zero cap gives 0, which turns off the data-cap branch below; 50 MB/day
         * gives 50,000,000 bytes.
         */
        val dataCapBytes = (config?.dataCapMbDay ?: 0) * 1_000_000L
        // Only checks that actually ran count here.
        var probing = 0

        for ((index, check) in task.checks.withIndex()) {
            val planned = FfDataMeter.estimateBytes(check.type)
            // Usage is re-read per check because each run check charges the meter; MB converts to
            // bytes with the same factor as the cap.
            val usedBytes = (meter.usedTodayMb(now()) * 1_000_000).toLong()
            when {
                // The budget counts positions, not runs, so a check skipped for the data cap still
                // uses up one budget slot.
                index >= budget ->
                    results += FfCheckResult.skipped(check.checkId, "budget")
                // Would this check push past the daily cap? Skip it, and let
                // later, cheaper checks run.
                dataCapBytes > 0 && usedBytes + planned > dataCapBytes ->
                    results += FfCheckResult.skipped(
                        check.checkId, "data_cap",
                    )
                else -> {
                    // The meter is charged the estimate before the check runs, not the bytes it
                    // actually used.
                    meter.add(planned, now())
                    results += runCheck(check)
                    probing++
                }
            }
        }

        val control = if (probing > 0) {
            // No control runs when task.control is empty; its fixed 6,000-byte charge is added
            // after and is not checked against the cap.
            pick(task.control)?.let { host -> runControl(host).also { meter.add(6_000L, now()) } }
        } else null

        val body = FfResultBody.build(task, startedAt, now(), state.net, control, results)
        /**
         * The skipped count includes the unreadable ids and every budget or data_cap skip, since
         * all of them are in results.
         */
        return Outcome(body, probing, results.size - probing, null, control)
    }
}
