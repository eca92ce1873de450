package expo.modules.pow

import org.json.JSONArray
import org.json.JSONObject

/**
 * Records connection losses and restart gaps into the fault log.
 *
 * It owns one [LossTracker], one [FaultLogQueue], the "last time we knew we were alive" stamp and
 * the restart-gap decision, and journals all of them through [Store].
 *
 * Concurrency: all public entry points are `synchronized` on this instance.
 *
 * The facts and the consent are read through callbacks rather than injected, so each decision sees
 * their value at the instant it is made, not at construction.
 */
class FaultLogRecorder(
    private val store: Store,
    /** Fresh read of the consent gate; re-read at every decision point. */
    private val consented: () -> Boolean,
    private val facts: () -> LossFacts,
    private val bootTimeMs: () -> Long,
    private val now: () -> Long,
    private val newId: () -> String,
) {
    /** The persistence contract this class journals through. */
    interface Store {
        /** Serialised [LossTracker.toJson]; null = no loss open. */
        var openLoss: String?

        /** Serialised [FaultLogQueue.toJson]; null = nothing waiting. */
        var queue: String?

        /** Serialised last sample `{"ms":…,"net":…}`; null = never seen alive. */
        var lastAlive: String?

        /** Where the control asked us to look, as `[{"host":…,"port":…}]`. */
        var controlHosts: String?

        /** Withdrawal counter; a change since the last call wipes the queue and the open loss. */
        val withdrawals: Int get() = 0
    }

    private val tracker = LossTracker(newId = newId)
    private val queue = FaultLogQueue()

    /** The queue and open loss are restored from [Store] exactly once, on first use. */
    private var restored = false

    /** Withdrawal counter we have already acted on. */
    private var withdrawalsSeen = 0

    /**
     * True until the first [sessionOpened]; only that first open may turn the gap since the last
     * alive stamp into a restart entry.
     */
    private var firstOpenPending = true

    /**
     * Restores the persisted queue and open loss on first use. On later calls, wipes both when the
     * withdrawal counter has changed since it was last seen.
     */
    private fun restoreOnce() {
        // The flag is set before restoring, so a restore that throws is not retried; later calls
        // take the withdrawal branch instead.
        if (!restored) {
            restored = true
            // Stored JSON that no longer parses is handed over as null, the same as nothing
            // stored.
            queue.restore(store.queue?.let { runCatching { JSONArray(it) }.getOrNull() }, now())
            tracker.restore(store.openLoss?.let { runCatching { JSONObject(it) }.getOrNull() })
            // Write back what was restored.
            saveOpen()
            // Taking the current counter as seen means withdrawals made before this first use
            // never wipe what was just restored.
            withdrawalsSeen = store.withdrawals
            return
        }

        val withdrawals = store.withdrawals
        // Any change counts, not only an increase.
        if (withdrawals != withdrawalsSeen) {
            withdrawalsSeen = withdrawals
            queue.clear()
            tracker.discard()
            saveQueue()
            saveOpen()
        }
    }

    private fun saveOpen() {
        store.openLoss = tracker.toJson()?.toString()
    }

    private fun saveQueue() {
        // An empty queue is stored as null, matching the Store's "nothing waiting".
        store.queue = if (queue.size == 0) null else queue.toJson().toString()
    }

    /** How many entries are waiting to be sent. */
    @Synchronized
    fun getPending(): Int {
        restoreOnce()
        return queue.size
    }

    /** A session opened on [ingress]. */
    @Synchronized
    fun sessionOpened(ingress: Ingress) {
        restoreOnce()
        // The first-open chance is used up even when consent is off, so a later consented open
        // never looks for a restart gap.
        val firstOpen = firstOpenPending
        firstOpenPending = false
        val now = now()
        if (!consented()) {
            // With logging off, drop the open loss and the alive stamp.
            tracker.discard()
            saveOpen()
            store.lastAlive = null
            return
        }
        // Captured before the tracker hears of this connect, so it reflects the state the connect
        // found.
        val wasLogging = tracker.isOpen
        // An entry when this connect ends an open loss.
        val endsLoss = tracker.connected(ingress, now)
        // Otherwise, on the first open with no loss open, look for a restart gap.
        val restart = endsLoss ?: if (firstOpen && !wasLogging) gapEntry(now) else null
        // Journal the open loss before queueing anything.
        saveOpen()
        restart?.let { queue.add(it, now); saveQueue() }
        // The stamp is overwritten only after gapEntry has read the previous one; in the other
        // order every gap would measure zero and give no row.
        stampAlive(now, facts().net)
    }

    /**
     * A restart entry for the gap since the stored alive stamp, or null when there is no readable
     * stamp, no network in it, or no gap worth a row.
     */
    private fun gapEntry(now: Long): FaultEntry? {
        val prior = store.lastAlive?.let { runCatching { JSONObject(it) }.getOrNull() } ?: return null
        val net = prior.optJSONObject("net")?.let(FaultLogJson::net) ?: return null
        // The stamp's network is the one lost, the current facts give the network now, and a
        // missing "ms" reads as 0, which restartEntry rejects.
        return FaultLogRules.restartEntry(
            lastAliveMs = prior.optLong("ms", 0),
            bootTimeMs = bootTimeMs(),
            connectedAtMs = now,
            net = facts().net,
            lostNet = net,
            newId = newId,
        )
    }

    /** Stamp "alive now" plus the current network. */
    private fun stampAlive(now: Long, net: NetReport) {
        store.lastAlive = JSONObject()
            .put("ms", now)
            .put("net", net.toJson())
            .toString()
    }

    /** A sign of life: stamps the alive time and network, or clears the stamp without consent. */
    @Synchronized
    fun beat(net: NetReport?) {
        // This path neither restores nor checks withdrawals; it touches only the alive stamp.
        if (!consented()) {
            // Without consent no alive stamp is kept.
            store.lastAlive = null
            return
        }
        stampAlive(now(), net ?: facts().net)
    }

    /** A transport dropped. */
    @Synchronized
    fun sessionLost(lostNet: NetReport?) {
        restoreOnce()
        // The queue hears about the drop whether or not there is consent; only the loss tracking
        // is gated.
        queue.connectionLost()
        if (!consented()) return
        val facts = facts()
        // Without a reported lost network, the network from the current facts stands in.
        tracker.sessionLost(facts, lostNet ?: facts.net)
        saveOpen()
    }

    /**
     * A failover dial finished.
     *
     * False when no loss is open; otherwise what the tracker reports for the dial.
     */
    @Synchronized
    fun dial(
        ingress: Ingress,
        outcome: DialOutcome,
        online: Boolean,
        bothDown: Boolean,
        fallbackConfigured: Boolean,
    ): Boolean {
        restoreOnce()
        // With no loss open, nothing is recorded and nothing is journalled.
        if (!tracker.isOpen) return false
        val recorded = tracker.dial(ingress, outcome, online, bothDown, fallbackConfigured)
        saveOpen()
        return recorded
    }

    /**
     * Did the control hub answer, and if not which of the (host, port) pairs failed. `null` means no
     * pair was derivable and nothing was checked.
     */
    @Synchronized
    fun controlResult(result: FfControlCheck.Result?) {
        restoreOnce()
        // A null result is passed as not reached, with no pass flag and no failure class.
        tracker.controlResult(
            reached = result != null,
            passed = result?.passed,
            failureClass = result?.failureClass,
        )
        saveOpen()
    }

    /**
     * The app was stopped on purpose: the open loss is dropped. The alive stamp is left alone.
     */
    @Synchronized
    fun stoppedOnPurpose() {
        tracker.discard()
        saveOpen()
    }

    // ---- queue pass-throughs ----

    /** The next report to send, or null without consent. */
    @Synchronized
    fun nextReport(deviceId: String): FaultLogQueue.Report? {
        restoreOnce()
        if (!consented()) return null
        return queue.nextReport(deviceId, now(), newId())
    }

    @Synchronized
    fun reportSent(report: FaultLogQueue.Report) {
        restoreOnce()
        queue.sent(report, now())
    }

    @Synchronized
    fun ack(ack: FaultLogAck) {
        restoreOnce()
        // Journalled only when acked reports true.
        if (queue.acked(ack, now())) saveQueue()
    }

    // ---- where the control asked us to look ----

    /** Persist the targets. No-op for an empty list. */
    @Synchronized
    fun rememberControlHosts(hosts: List<FfControlHost>) {
        // An empty list keeps the earlier targets rather than erasing them.
        if (hosts.isEmpty()) return
        store.controlHosts = JSONArray().apply {
            hosts.forEach { put(JSONObject().put("host", it.host).put("port", it.port)) }
        }.toString()
    }

    /** Every target remembered from an earlier answer. */
    @Synchronized
    fun controlHosts(): List<FfControlHost> =
        FfControlHost.parseList(store.controlHosts?.let { runCatching { JSONArray(it) }.getOrNull() })
}
