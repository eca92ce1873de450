package expo.modules.pow

/**
 * Handover vs restart decision on `start()`.
 *
 * When a session is in a warm state with the same config and no restart is
 * required, the existing connection is handed over instead of restarted.
 */
object PowStartPolicy {

    /**
     *  - [RESTART]: run the full start cycle.
     *  - [HANDOVER]: keep the live session and hand it over.
     */
    enum class Decision { RESTART, HANDOVER }

    /** The session states warm enough that the live session can be handed over. */
    private val HANDOVER_STATES = setOf(
      PowConnectionState.CONNECTED,
      PowConnectionState.STARTING,
      PowConnectionState.PROBING,
      PowConnectionState.ONBOARDING,
    )

    /**
     * Decide handover vs restart for a `start()` call.
     *
     * @param state the current connection state.
     * @param sameConfig whether the requested config is the same as the live session's.
     * @param mustRestart whether a restart is required regardless of state.
     */
    fun decide(
      state: PowConnectionState,
      sameConfig: Boolean,
      mustRestart: Boolean,
    ): Decision {
      // A required restart wins over any state or config match.
      if (mustRestart) return Decision.RESTART
      // HANDOVER needs a warm state and an unchanged config; either one failing means RESTART.
      if (state !in HANDOVER_STATES || !sameConfig) return Decision.RESTART
      return Decision.HANDOVER
    }

    /** Only a Boolean counts as an explicit value; anything else yields null. */
    fun toggleExtra(value: Any?): Boolean? = value as? Boolean
}
