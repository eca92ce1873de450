package expo.modules.pow

/**
 * Which ingress the service dials now. A failed dial on the current arm moves to the other one when
 * a fallback pair is configured; each move bumps [epoch] (so a loop can tell the ingress moved under
 * it) and [alternations] (moves without a success in between, which the backoff counts from).
 */
internal class IngressState {
    @Volatile var current: Ingress = Ingress.PRIMARY
        private set
    @Volatile var epoch: Int = 0
        private set
    @Volatile var alternations: Int = 0
        private set
    /** The primary answered its probe while on the fallback: go back before the next dial. */
    @Volatile var returnPending: Boolean = false
    @Volatile var changedAtMs: Long? = null
        private set
    @Volatile var primaryUnreachableSinceMs: Long? = null
        private set

    /** A dial through [ingress] failed; true when that moved the service to the other arm. */
    @Synchronized
    fun failed(ingress: Ingress, fallbackConfigured: Boolean, nowMs: Long): Boolean {
        if (ingress == Ingress.PRIMARY && primaryUnreachableSinceMs == null) primaryUnreachableSinceMs = nowMs
        if (ingress != current || !fallbackConfigured) return false
        current = if (current == Ingress.PRIMARY) Ingress.FALLBACK else Ingress.PRIMARY
        epoch++
        alternations++
        returnPending = false
        changedAtMs = nowMs
        return true
    }

    /** A dial through [ingress] reached its server. */
    @Synchronized
    fun reached(ingress: Ingress) {
        if (ingress == current) alternations = 0
        if (ingress == Ingress.PRIMARY) primaryUnreachableSinceMs = null
    }

    /** Switch back to the primary. */
    @Synchronized
    fun beginReturn(nowMs: Long) {
        if (current != Ingress.PRIMARY) {
            current = Ingress.PRIMARY
            epoch++
            changedAtMs = nowMs
        }
        returnPending = false
    }
}
