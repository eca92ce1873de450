package expo.modules.pow

import org.json.JSONObject

/** What the device knew when a session dropped. */
class LossFacts(
    /** The network at the moment of the loss. */
    val net: NetReport,
    val airplaneMode: Boolean?,
)

/**
 * The one connection loss currently open: from the drop, through the failover dials and the control
 * check, to the connect that ends it and becomes a [FaultEntry]. Its state round-trips through
 * [toJson] / [restore] so a loss survives a process restart.
 */
class LossTracker(private val newId: () -> String) {
    private var open: JSONObject? = null

    val isOpen: Boolean get() = open != null

    fun restore(saved: JSONObject?) {
        open = saved?.takeIf { it.has("start_ms") && it.has("net") && it.has("lost_net") }
    }

    fun toJson(): JSONObject? = open

    fun discard() {
        open = null
    }

    /** Opens a loss; a loss already open keeps its start. */
    fun sessionLost(facts: LossFacts, lostNet: NetReport) {
        if (open != null) return
        open = JSONObject()
            .put("start_ms", System.currentTimeMillis())
            .put("cause", when {
                facts.airplaneMode == true -> FaultCause.AIRPLANE_MODE
                facts.net.type == "none" -> FaultCause.NETWORK_OFF
                else -> FaultCause.CONNECTION_FAILURE
            })
            .put("net", facts.net.toJson())
            .put("lost_net", lostNet.toJson())
            .put("fallback_tried", false)
            .put("fallback_reached", false)
            .put("control_tried", false)
    }

    /** A session opened on [ingress]: closes the open loss into an entry, or null when none was open. */
    fun connected(ingress: Ingress, nowMs: Long): FaultEntry? {
        val o = open ?: return null
        open = null
        return FaultEntry(
            entryId = newId(),
            startMs = o.getLong("start_ms"),
            endMs = nowMs,
            cause = o.optString("cause", FaultCause.UNKNOWN),
            net = FaultLogJson.net(o.getJSONObject("net")),
            lostNet = FaultLogJson.net(o.getJSONObject("lost_net")),
            fallbackTried = o.optBoolean("fallback_tried") || ingress == Ingress.FALLBACK,
            fallbackReached = o.optBoolean("fallback_reached") || ingress == Ingress.FALLBACK,
            primaryFailure = FaultLogJson.string(o, "primary_failure"),
            controlTried = o.optBoolean("control_tried"),
            controlPassed = if (o.isNull("control_passed")) null else o.optBoolean("control_passed"),
            controlFailureClass = FaultLogJson.string(o, "control_failure_class"),
        )
    }

    /**
     * One failover dial while the loss is open. Dials made offline say nothing of the servers and are
     * not recorded; the first primary failure is kept. True when the dial was recorded, and so both
     * ingresses being down (or the primary, with no fallback) now calls for a control check.
     */
    fun dial(ingress: Ingress, outcome: DialOutcome, online: Boolean, bothDown: Boolean, fallbackConfigured: Boolean): Boolean {
        val o = open ?: return false
        if (!online || outcome is DialOutcome.Ignored) return false
        when (ingress) {
            Ingress.PRIMARY -> if (outcome is DialOutcome.Unreachable && o.isNull("primary_failure")) {
                o.put("primary_failure", FaultLogJson.primaryFailure(outcome.kind))
            }
            Ingress.FALLBACK -> {
                o.put("fallback_tried", true)
                if (outcome is DialOutcome.Reached) o.put("fallback_reached", true)
            }
        }
        return outcome is DialOutcome.Unreachable && (bothDown || !fallbackConfigured)
    }

    fun controlResult(reached: Boolean, passed: Boolean?, failureClass: String?) {
        val o = open ?: return
        o.put("control_tried", reached)
        o.put("control_passed", passed ?: JSONObject.NULL)
        o.put("control_failure_class", failureClass ?: JSONObject.NULL)
    }
}
