package expo.modules.pow

import android.util.Log
import expo.modules.pow.PowService.BindOutcome
import expo.modules.pow.PowService.ConnectionOutcome
import expo.modules.pow.PowService.LicenceSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Per-licence bind + connect loop.
 *
 * A bind 401 that comes with a locally expired certificate, or six bind 401s in a row,
 * deletes the client certificates, clears the landing state and re-onboards.
 */
internal suspend fun PowService.runLicenceSession(session: LicenceSession) {
  // ── Phase 1: bind. A failed bind backs off and retries; if the ingress moved while
  // the bind was in flight, the retry goes to the new endpoint. ────────────────────
  var bindFailures = 0
  while (true) {
    val cfg = config ?: return // no config: nothing to bind with
    val client = mtlsHttpClient ?: return // no mTLS client: nothing can POST
    // Taken before the bind so a Retry can tell whether the ingress moved while the request was in
    // flight.
    val epochBefore = ingress.epoch
    // The bind does blocking IO, so it runs on Dispatchers.IO.
    when (val bind = withContext(Dispatchers.IO) { bindSession(session, client, cfg) }) {
      BindOutcome.OK -> {
        // Only clears the transient error left by an earlier backoff; any other state is left as
        // it is.
        if (status.state == PowConnectionState.ERROR_TRANSIENT) {
          transition(PowConnectionState.DISCONNECTED)
        }
        break
      }
      is BindOutcome.LOST -> {
        markLicense(session.license.licenseId, PowLicenseSubstate.LOST, bind.reason)
        refreshAggregate()
        return
      }
      is BindOutcome.Retry -> {
        if (bind.code == "bind_unauthorized") {
          // Consecutive-401 streak, reset by any other bind reply (below). A locally
          // expired certificate re-onboards at once; otherwise six 401s in a row are
          // taken as a certificate the backend no longer accepts.
          session.bind401Streak++
          val expiredLocally = withContext(Dispatchers.IO) {
            // With no path this counts as not expired, so only the six-401 streak can trigger a
            // re-onboard.
            status.path?.let { !PowKeystore.certificateIsValid(certAliasFor(it)) } ?: false
          }
          if (expiredLocally || session.bind401Streak >= 6) {
            Log.w("PowService", "bind 401 ${if (expiredLocally) "with locally-expired cert"
            else "persisted ×${session.bind401Streak}"} → re-onboard")
            // The certificates and landing state are cleared before the restart, so the restart
            // runs without them.
            PowKeystore.deleteAliases("software_client_cert", "mtls_client_cert")
            persistence.clearLanding()
            path1RejectedThisSession = false
            restartOrchestration(softDrop = false)
            return
          }
        } else {
          session.bind401Streak = 0
        }
        // The ingress moved under this bind: retry on the new endpoint, backing off
        // only by the alternations count.
        if (ingress.epoch != epochBefore) {
          // The count restarts from the alternations count. With zero alternations the new
          // endpoint is tried at once, and later failures there count up from 0.
          bindFailures = ingress.alternations
          Log.i("PowService", "bind: ingress now ${ingress.current.wire} - retrying there (alternations=$bindFailures)")
          if (bindFailures > 0) {
            val delay = BackoffPolicy.delayMs(bindFailures)
            status.retryAfterMs = System.currentTimeMillis() + delay
            transition(PowConnectionState.ERROR_TRANSIENT, bind.code, bind.message)
            delay(delay)
          }
          continue
        }
        // A failure on an unchanged endpoint grows the backoff: the third in a row waits
        // delayMs(3).
        bindFailures += 1
        val delay = BackoffPolicy.delayMs(bindFailures)
        status.retryAfterMs = System.currentTimeMillis() + delay
        transition(PowConnectionState.ERROR_TRANSIENT, bind.code, bind.message)
        delay(delay)
      }
    }
  }

  // ── Phase 2: connect → data-plane reconnect loop (bound to this session). ──────────
  var reconnectAttempts = 0
  while (true) {
    val cfg = config ?: return // no config: stop

    // Certificate missing or expired locally: re-onboard (after a backoff when the
    // policy asks for one), unless the policy says to connect anyway.
    certGoneDecision()?.let { decision ->
      when (decision) {
        is CertGonePolicy.Decision.Reonboard -> {
          // A zero delay restarts straight away, without setting ERROR_TRANSIENT.
          if (decision.delayMs > 0) {
            status.retryAfterMs = System.currentTimeMillis() + decision.delayMs
            transition(PowConnectionState.ERROR_TRANSIENT, "cert_gone", "certificate missing or expired - re-onboarding")
            Log.w("PowService", "cert expired/missing locally ×${certGoneStreak} - re-onboarding in ${decision.delayMs}ms")
            delay(decision.delayMs)
          } else {
            Log.w("PowService", "cert expired/missing locally - re-onboarding instead of reconnecting")
          }
          restartOrchestration(softDrop = false)
          return
        }
        is CertGonePolicy.Decision.Connect -> {
          // Connect falls through and dials as usual.
          if (decision.clockWrong) {
            Log.w("PowService", "cert unusable by the phone clock but stored by this process - clock is " +
                "wrong, connecting; the switch decides")
          }
        }
      }
    }

    // The primary answered its probe during the backoff: switch back before dialling.
    if (ingress.returnPending && ingress.current == Ingress.FALLBACK) {
      Log.i("PowService", "session ${session.license.licenseId.take(12)}: the primary answered its probe " +
          "during the backoff - dialling it")
      ingress.beginReturn(System.currentTimeMillis())
      syncIngressStatus()
    }

    // After the connection ends, the reconnect logic compares against this epoch.
    val epochBeforeConnect = ingress.epoch
    val outcome = session.runConnection(cfg)
    // Every outcome is recorded, STOP included, before branching on it.
    session.noteSessionEnd(outcome)
    when (outcome) {
      ConnectionOutcome.STOP -> return
      ConnectionOutcome.REONBOARD -> {
        restartOrchestration(softDrop = false)
        return
      }
      ConnectionOutcome.RECONNECT -> {
        markLicense(session.license.licenseId, PowLicenseSubstate.DISCONNECTED)
        refreshAggregate()
        // If the ingress moved, redial there, backing off only by the alternations count.
        if (ingress.epoch != epochBeforeConnect) {
          reconnectAttempts = ingress.alternations
          Log.i("PowService", "session ${session.license.licenseId.take(12)}: ingress now " +
              "${ingress.current.wire} - redialing (alternations=${reconnectAttempts})")
          // Zero alternations redials at once with no backoff.
          if (reconnectAttempts > 0) delay(enterReconnectBackoff(reconnectAttempts))
        } else {
          // This count keeps growing across RECONNECTs on the same endpoint. RETURN_TO_PRIMARY
          // sets it back to 0.
          reconnectAttempts++
          delay(enterReconnectBackoff(reconnectAttempts))
        }
      }
      ConnectionOutcome.RESET_BACKOFF_RECONNECT -> {
        // Like RECONNECT, but the backoff restarts at one attempt.
        markLicense(session.license.licenseId, PowLicenseSubstate.DISCONNECTED)
        refreshAggregate()
        if (ingress.epoch != epochBeforeConnect) {
          reconnectAttempts = ingress.alternations
          Log.i("PowService", "session ${session.license.licenseId.take(12)}: ingress now " +
              "${ingress.current.wire} - redialing (alternations=${reconnectAttempts})")
          if (reconnectAttempts > 0) delay(enterReconnectBackoff(reconnectAttempts))
        } else {
          // The next plain RECONNECT then counts from 2.
          reconnectAttempts = 1
          delay(enterReconnectBackoff(reconnectAttempts))
        }
      }
      ConnectionOutcome.RETURN_TO_PRIMARY -> {
        // Switch back to the primary and dial it without a backoff.
        markLicense(session.license.licenseId, PowLicenseSubstate.DISCONNECTED)
        refreshAggregate()
        ingress.beginReturn(System.currentTimeMillis())
        syncIngressStatus()
        // The next RECONNECT after this backs off as attempt 1.
        reconnectAttempts = 0
      }
    }
  }
}
