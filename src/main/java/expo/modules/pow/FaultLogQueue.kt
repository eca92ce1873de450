package expo.modules.pow

import org.json.JSONArray
import org.json.JSONObject

/** Queue of fault entries: pruning, report composition, ack handling. */
class FaultLogQueue(
    private val maxEntries: Int = MAX_ENTRIES,
    private val maxAgeMs: Long = MAX_AGE_MS,
) {
    /** What [nextReport] composed: the body to send and the entries it covers. */
    class Report(val reportId: String, val body: String, val entryIds: Set<String>)

    private val entries = mutableListOf<FaultEntry>()
    private var inFlightReportId: String? = null
    private var inFlightEntryIds: Set<String> = emptySet()
    private var inFlightSentAtMs: Long = 0

    /** Earliest time the next report may be sent — set by a retry ack. */
    private var notBeforeMs: Long = 0

    val size: Int get() = entries.size

    /** Queue one entry. Pruning runs inline. */
    fun add(entry: FaultEntry, nowMs: Long) {
        entries.add(entry)
        prune(nowMs)
    }

    /**
     * Drops entries older than [maxAgeMs], measured against their end, then
     * the oldest-queued entries beyond [maxEntries].
     */
    fun prune(nowMs: Long) {
        // Age counts from an entry's end. An entry ending exactly [maxAgeMs] ago stays, and one
        // ending after [nowMs] is never aged out here.
        entries.removeAll { nowMs - it.endMs > maxAgeMs }
        // Index 0 is the entry added or restored earliest, not the one that started earliest.
        while (entries.size > maxEntries) entries.removeAt(0)
    }

    /**
     * The body for the next report, or null when nothing may be sent yet: empty
     * queue, inside a retry back-off, or a report still awaiting its ack.
     * A composed report that exceeds [maxBodyBytes] is halved, keeping its
     * oldest entries, until it fits or holds a single entry.
     */
    fun nextReport(
        deviceId: String,
        nowMs: Long,
        reportId: String,
        maxBodyBytes: Int = REPORT_MAX_BODY_BYTES,
    ): Report? {
        prune(nowMs)
        if (entries.isEmpty() || nowMs < notBeforeMs) return null
        // Once ACK_TIMEOUT_MS passes without an ack, a new report may be composed, and it still
        // includes the unacked report's entries. After [sent] records it, a late ack for the old
        // id no longer matches.
        if (inFlightReportId != null && nowMs - inFlightSentAtMs < ACK_TIMEOUT_MS) return null

        // At most REPORT_MAX_ENTRIES, oldest first, so the halving below
        // always sheds the newest.
        var come = entries.sortedBy { it.startMs }.take(REPORT_MAX_ENTRIES)
        while (true) {
            val body = JSONObject().apply {
                put("v", 1)
                put("report_id", reportId)
                put("device_id", deviceId)
                put("created_at_ms", nowMs)
                put("entries", JSONArray().apply {
                    come.forEach { put(it.toJson()) }
                })
            }.toString()
            // A lone entry is returned even when it alone exceeds [maxBodyBytes].
            if (body.toByteArray(Charsets.UTF_8).size <= maxBodyBytes || come.size == 1) {
                return Report(reportId, body, come.map { it.entryId }.toSet())
            }
            // Integer halving from 200 goes 100, 50, 25, 12, 6, 3, 1.
            come = come.take(come.size / 2)
        }
    }

    fun sent(report: Report, nowMs: Long) {
        inFlightReportId = report.reportId
        inFlightEntryIds = report.entryIds
        inFlightSentAtMs = nowMs
    }

    /**
     * An ack arrived. Returns true when the queue changed. Matching is by
     * `for` + report id; an ack whose non-empty id does not match the report
     * in flight is ignored.
     */
    fun acked(ack: FaultLogAck, nowMs: Long): Boolean {
        if (ack.forWhat != FaultLogAck.FOR_FAULT_LOG) return false
        val inFlight = inFlightReportId ?: return false
        // An empty id matches whatever report is in flight.
        if (ack.id.isNotEmpty() && ack.id != inFlight) return false
        inFlightReportId = null
        if (!ack.settles) {
            // Back off and keep everything queued.
            val wait = ack.retryAfterMs ?: DEFAULT_RETRY_MS
            // The wait is clamped to 0..MAX_RETRY_MS. A negative wait allows sending at once, and
            // 7_200_000 waits 3_600_000.
            notBeforeMs = nowMs + minOf(maxOf(0L, wait), MAX_RETRY_MS)
            inFlightEntryIds = emptySet()
            return false
        }
        val done = inFlightEntryIds
        inFlightEntryIds = emptySet()
        // Only entries the acked report covered are removed, so entries added since stay queued.
        // Returns false when all of them were already pruned.
        return entries.removeAll { it.entryId in done }
    }

    /**
     * Forgets the report in flight; its entries stay queued and are sent
     * again. Does not arm a retry back-off.
     */
    fun connectionLost() {
        inFlightReportId = null
        inFlightEntryIds = emptySet()
    }

    fun clear() {
        entries.clear()
        // A retry back-off in [notBeforeMs] survives a clear.
        connectionLost()
    }

    /** The queued entries as a JSON array, for persisting. */
    fun toJson(): JSONArray = JSONArray().apply {
        entries.forEach { put(it.toJson()) }
    }

    /** Restore a persisted queue, pruning against [nowMs]. */
    fun restore(saved: JSONArray?, nowMs: Long) {
        entries.clear()
        for (i in 0 until (saved?.length() ?: 0)) {
            // Items that are not objects, or for which FaultEntry.fromJson returns null, are
            // skipped.
            saved?.optJSONObject(i)?.let { FaultEntry.fromJson(it) }?.let(entries::add)
        }
        prune(nowMs)
    }

    companion object {
        /** 72 hours. */
        const val MAX_AGE_MS = 259_200_000L

        const val MAX_ENTRIES = 500

        /** Entries per report. */
        const val REPORT_MAX_ENTRIES = 200

        /** How long an unacked report blocks the next one. */
        const val ACK_TIMEOUT_MS = 60_000L

        /** Upper bound on a report body's UTF-8 size. */
        const val REPORT_MAX_BODY_BYTES = 45_000

        const val DEFAULT_RETRY_MS = 60_000L
        const val MAX_RETRY_MS = 3_600_000L
    }
}
