/*
 * Runs as a sticky foreground service. Start intents become a stored PowConfig, and
 * restartOrchestration launches orchestrate. That either resumes a persisted landing or walks
 * onboarding paths 1 to 3, then builds an mTLS OkHttp client from the landed key and runs the
 * licence session's WebSocket loop in connect. The loop pings on a fixed interval, matches the
 * pong, posts a signed validation request, and handles server frames for App Check refresh,
 * reseal, entropy and fault finding. Each state change goes through status and publish, which
 * broadcasts a snapshot and refreshes the notification.
 */
package expo.modules.pow

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.net.Inet6Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import java.security.KeyStore
import java.security.SecureRandom
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okio.ByteString.Companion.toByteString

/**
 * The foreground service ExpoPow runs: it onboards the device on the best trust path it can get
 * (attested key, App Check, or none), binds the licence, keeps the switch's WebSocket session with
 * signed heartbeats that the validation host credits, and answers the server's exchanges on it
 * (App Check refresh, fingerprint reseal, entropy, fault finding).
 */
class PowService : Service() {

    /**
     * Events the socket listener pushes into a connection's channel; connect and heartbeat read
     * them in arrival order, and an Open only matters as the first event because eventOutcome
     * ignores any later one.
     */
    sealed class WsEvent {
        data class Open(
            val trustRefresh: Boolean,
            val entropySupported: Boolean,
            val hbLocSupported: Boolean,
            val eventsSupported: Boolean,
            val ffSupported: Boolean,
        ) : WsEvent()
        class Binary(val bytes: ByteArray) : WsEvent()
        data class Closed(val code: Int, val reason: String) : WsEvent()
        /**
         * httpCode travels beside the throwable so eventOutcome can treat a 401 or 403 on the
         * upgrade as a reason to onboard again rather than just reconnect.
         */
        data class Failure(val t: Throwable, val httpCode: Int?) : WsEvent()
    }

    /**
     * Result of bindLicence: OK to go on, LOST with the reason the licence can no longer run on
     * this device, or Retry with a code and message for a later attempt.
     */
    sealed class BindOutcome {
        data object OK : BindOutcome()
        data class LOST(val reason: PowLostReason?) : BindOutcome()
        data class Retry(val code: String, val message: String?) : BindOutcome()
    }

    /**
     * How one connection ended; noteSessionEnd records it, and REONBOARD also marks the landing
     * for a fresh onboarding walk.
     */
    enum class ConnectionOutcome { STOP, REONBOARD, RECONNECT, RESET_BACKOFF_RECONNECT, RETURN_TO_PRIMARY }

    /** The session of the one licence this service runs. */
    inner class LicenceSession(val license: PowLicense) {
        var bind401Streak: Int = 0
        /**
         * Set by connect while a socket is open and cleared by noteSessionEnd; volatile because
         * restartOrchestration and onDestroy read it from other threads to close the socket.
         */
        @Volatile var ws: WebSocket? = null
        var lastOutcome: ConnectionOutcome? = null

        /** Binds [license] to this device; a 401 is retried, a refused licence is lost. */
        fun bindLicence(client: OkHttpClient, config: PowConfig): BindOutcome {
            // The bind goes to the switch host of whichever ingress arm is current, so after a
            // failover it reaches the fallback switch.
            val r = api.bindLicence(client, switchHostOf(config), config.deviceId, license.licenseId, license.leaseId)
            // 401 is checked first and retried, since it is not one of the refusals. A negative
            // status means no HTTP answer came back, and the last branch then reports the body
            // text instead of a status line.
            return when {
                r.status in 200..299 -> BindOutcome.OK
                r.status == 401 -> BindOutcome.Retry("bind_unauthorized", "bind-licence HTTP 401")
                // A refusal prefers the reason the body names and falls back to the status's
                // default. For example, 409 with an unknown error string gives LICENCE_TAKEN.
                r.status in BIND_REFUSED -> BindOutcome.LOST(lostReason(r.body) ?: BIND_REFUSED[r.status])
                else -> BindOutcome.Retry("bind_failed", if (r.status < 0) r.body else "bind-licence HTTP ${r.status}")
            }
        }

        suspend fun runConnection(cfg: PowConfig): ConnectionOutcome = connect(this, cfg)

        /**
         * Called once a connection has ended: it keeps the outcome, drops the socket reference
         * and, in the cases below, opens a loss in the fault log.
         */
        fun noteSessionEnd(o: ConnectionOutcome) {
            lastOutcome = o
            ws = null
            // The switch no longer takes this landing: the next orchestration walks again.
            if (o == ConnectionOutcome.REONBOARD) persistence.saveReprobePending(true)
            // A loss is logged for every ending except a plain STOP, and also for a STOP caused by
            // the licence being lost; a STOP with the licence still valid opens no loss.
            if (o != ConnectionOutcome.STOP || status.license?.substate == PowLicenseSubstate.LOST) {
                faultLog.sessionLost(lastNet)
            }
            // Only the first 12 characters of the licence id reach the log.
            Log.i(TAG, "session ${license.licenseId.take(12)} ended: $o")
        }
    }

    // ── State the session files read ────────────────────────────────────────────────────────
    internal lateinit var persistence: PowPersistence
    internal lateinit var api: PowApi
    /**
     * Replaced as a whole (start, or a copy with a new token) and read from coroutines on other
     * threads; null until start has accepted a complete config.
     */
    @Volatile internal var config: PowConfig? = null
    /**
     * Rebuilt by buildMtlsClient after each landing, pickup or renewal so later requests present
     * the newest client key; null until a path is set.
     */
    @Volatile internal var mtlsHttpClient: OkHttpClient? = null
    internal val status = PowServiceStatus()
    /**
     * Shared with the dial interceptor through onDialOutcome; switchHostOf and validationHostOf
     * read its current arm on every call, so a failover redirects the next request.
     */
    internal val ingress = IngressState()
    /**
     * Once set, onboard skips path 1 in later walks; ACTION_CHECK_DEVICE_SUPPORT and ACTION_RETRY
     * clear it.
     */
    @Volatile internal var path1RejectedThisSession = false
    /**
     * Consecutive certGoneDecision calls that found no usable certificate; the first usable one
     * resets it to 0.
     */
    @Volatile internal var certGoneStreak = 0
    /**
     * Admits one fault-finding task at a time: faultFinding launches a task only when it flips
     * this from false to true.
     */
    internal val ffTaskRunning = AtomicBoolean(false)
    internal lateinit var ffDataMeter: FfDataMeter
    internal lateinit var ffTaskRunner: FfTaskRunner

    /**
     * The SupervisorJob keeps a failing child, such as a recheck or a control check, from
     * cancelling the orchestration; onDestroy cancels the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * One orchestration at a time: restartOrchestration cancels the previous job before launching
     * the next.
     */
    private var orchestration: Job? = null
    private var entropyJob: Job? = null
    private var recheckJob: Job? = null
    @Volatile private var session: LicenceSession? = null
    /**
     * Licence replaced by the last explicit start; reconcileSession unbinds it and clears this
     * once the switch answers 2xx or 404.
     */
    private var previousLicense: PowLicense? = null
    private var trustSealer: TrustSealer? = null
    /**
     * Collects why paths 1 and 2 fell during the current walk; startWalk resets it, and land
     * persists its reasons with the landing.
     */
    private val downgrades = DowngradeLedger()
    /**
     * Walks in which no App Check token came back; at APPCHECK_FAILURE_LIMIT (3) path 2 is skipped
     * until ACTION_RETRY resets the count.
     */
    private var appCheckFailures = 0
    /**
     * Wall-clock time the last certificate was stored; certGoneDecision passes its age to
     * CertGonePolicy.
     */
    private var certStoredAtMs: Long? = null
    /**
     * Kept from the last Connect decision of CertGonePolicy and handed back on the next call.
     */
    private var clockMarkedWrong = false
    /**
     * Failure kind of the last failed primary dial; the interceptor reads it through a lambda.
     */
    private var ingressReason: String? = null
    private var ingressHosts: IngressHosts? = null
    private lateinit var dns: CachingDns
    private lateinit var reader: AndroidNetworkStateReader
    private lateinit var faultLog: FaultLogRecorder
    private lateinit var locationClient: AndroidLocationClient
    private lateinit var locationRefresher: LocationRefresher
    private val ffGate = FfTaskGate()
    private val rideAlong = RideAlongPolicy()
    /**
     * Set only by a HELLO frame whose signature verified; until then TASKS frames are dropped.
     */
    @Volatile private var ffConfig: FfConfig? = null
    /**
     * Newest location fix, timestamped in elapsed-realtime milliseconds; written by the refresher
     * callback and by pingFrame.
     */
    @Volatile private var lastFix: LocationFix? = null
    /**
     * Network seen when the session last opened; the fault log receives it as the network a loss
     * happened on.
     */
    @Volatile private var lastNet: NetReport? = null
    private var eventsSupported = false
    private var hbLocSupported = false
    private var versionName = "0.0.0"

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        persistence = PowPersistence(this)
        // Falls back to 0.0.0 when the package lookup throws or reports no version name.
        versionName = try {
            packageManager.getPackageInfo(packageName, 0).versionName ?: versionName
        } catch (_: Exception) {
            versionName
        }
        // The fallback-host test reads ingressHosts each time it is asked, so it follows the hosts
        // a later start sets.
        dns = CachingDns(Ipv4FirstDns, { ingressHosts?.isFallbackHost(it) == true }, persistence.dnsCache)
        reader = AndroidNetworkStateReader(this)
        locationClient = AndroidLocationClient(this, getSystemService(Context.LOCATION_SERVICE) as? LocationManager)
        locationRefresher = LocationRefresher(locationClient, HandlerScheduler())
        ffDataMeter = persistence.loadFaultFindingDataMeter() ?: FfDataMeter()
        // The runner gets this service's check routine, the control check and the shared data
        // meter, so a task's checks run through runFfCheck.
        ffTaskRunner = FfTaskRunner(::runFfCheck, { FfControlCheck.run(it) }, ffDataMeter, System::currentTimeMillis)
        // Consent is read on every check, so toggling extended telemetry applies without
        // rebuilding the recorder. bootTimeMs is the wall-clock moment of boot, computed as now
        // minus elapsed realtime.
        faultLog = FaultLogRecorder(
            persistence.faultLogStore,
            consented = { ffSettings().active },
            facts = { LossFacts(reader.netReport(), reader.snapshot().isAirplaneMode) },
            bootTimeMs = { System.currentTimeMillis() - SystemClock.elapsedRealtime() },
            now = System::currentTimeMillis,
            newId = { UUID.randomUUID().toString() },
        )
        PowSharedNotification.attachHost({ buildNotification() }, { startForegroundNotification() })
        // Called at once because a service started as a foreground service must promote itself
        // shortly after it starts.
        startForegroundNotification()
        // publish derives isRunning from this, and uptimeMs measures from it.
        startedAtElapsedMs = SystemClock.elapsedRealtime()
        status.isRunning = true
        enqueueKeepAlive()
    }

    /**
     * Every start command promotes the service to the foreground again before acting; the intent's
     * action then selects the command.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForegroundNotification()
        when (intent?.action) {
            // A sticky restart delivers a null intent, which also reaches start and reloads the
            // stored config.
            null -> start(intent)
            ACTION_UPDATE_JWT -> {
                // Only the token changes here; a live session keeps its socket.
                config = config?.copy(userJwt = intent.getStringExtra("jwt").orEmpty())
                // A walk that the old token ended goes again with the new one.
                if (status.state == PowConnectionState.ERROR_TERMINAL && status.failureCode == JWT_REJECTED) restartOrchestration(false)
            }
            ACTION_CHECK_DEVICE_SUPPORT -> {
                // Forces the next orchestration to walk instead of resuming the landing, and
                // allows path 1 again; softDrop closes the socket with a normal close frame.
                persistence.saveReprobePending(true)
                path1RejectedThisSession = false
                restartOrchestration(softDrop = true)
            }
            ACTION_RETRY -> {
                // A manual retry clears both path 1's rejection and the App Check failure count,
                // so the next walk tries every path again.
                path1RejectedThisSession = false
                appCheckFailures = 0
                // A hard restart cancels the socket at once instead of closing it.
                restartOrchestration(softDrop = false)
            }
            ACTION_SET_ENTROPY -> setEntropy(intent.getBooleanExtra("enabled", false))
            ACTION_SET_EXTENDED_TELEMETRY -> {
                status.extendedTelemetryEnabled = intent.getBooleanExtra("enabled", false)
                // The toggle is saved so a respawn without extras reads the same value.
                persistence.saveFaultFindingEnabled(status.extendedTelemetryEnabled)
                publish()
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent.
        return START_STICKY
    }

    private fun start(intent: Intent?) {
        val source = intent?.getStringExtra("startSource")
        lastStartSource = source
        // A start carrying userId comes from the app and is explicit; one without it, such as a
        // respawn, reuses the stored config.
        val explicit = intent?.hasExtra("userId") == true
        // An explicit start() lifts an earlier stop(); a respawn never comes after one.
        if (explicit) intentionalShutdown = false
        val stored = persistence.loadRestartConfig()
        // A respawn takes the stored config but the token this instance already holds, or an empty
        // token when it holds none.
        val next = if (explicit) configFrom(intent!!) else stored?.copy(userJwt = config?.userJwt ?: "")
        // An incomplete config leaves config and any running orchestration untouched and only
        // reports misconfiguration.
        if (next == null || !next.isComplete()) {
            transition(PowConnectionState.ERROR_MISCONFIGURATION, "config_incomplete", "userId, deviceId and both hosts are required")
            return
        }
        if (explicit) {
            // A new user or device on this install: the old identity's keys and landing go.
            if (stored != null && (stored.userId != next.userId || stored.deviceId != next.deviceId)) {
                // Blocks until the cleanup finishes, so it completes before the new config is
                // saved or a walk starts.
                runBlockingIo(PowServiceOnStartCommandCleanup())
                persistence.clearLanding()
            }
            // Remembers the replaced licence so reconcileSession unbinds it after the next
            // landing.
            if (stored != null && stored.license.licenseId != next.license.licenseId) previousLicense = stored.license
            persistence.saveRestartConfig(next)
            PowAppContext.fromJsonString(intent!!.getStringExtra("appContextJson"))?.let { persistence.saveAppContext(it) }
        }
        val toggles = persistence.loadTaskToggles()
        // An intent extra overrides the stored toggle; both toggles are then saved back so a later
        // respawn sees the same values.
        status.entropyEnabled = if (intent?.hasExtra("entropyEnabled") == true) intent.getBooleanExtra("entropyEnabled", false) else toggles.entropyEnabled
        status.extendedTelemetryEnabled = if (intent?.hasExtra("extendedTelemetryEnabled") == true)
            intent.getBooleanExtra("extendedTelemetryEnabled", false) else toggles.faultFindingEnabled
        persistence.saveTaskToggles(PowPersistence.TaskToggles(status.entropyEnabled, status.extendedTelemetryEnabled))

        val previous = config
        // HANDOVER keeps the running orchestration when the identity is unchanged; mustRestart is
        // true whenever no orchestration is active.
        val decision = PowStartPolicy.decide(
            status.state,
            sameConfig = previous?.sameIdentityAs(next) == true,
            mustRestart = orchestration?.isActive != true,
        )
        // Assigned even on handover, so later requests use the new values.
        config = next
        if (decision == PowStartPolicy.Decision.HANDOVER) {
            Log.i(TAG, "start ($source): same config, live session handed over")
            publish()
            return
        }
        val insecure = PowTls.insecureAllowed(this, intent?.getBooleanExtra("devInsecureTls", false) == true)
        // The interceptor reads ingressHosts and ingressReason through lambdas, so later changes
        // apply without rebuilding api, and it reports each dial to onDialOutcome.
        ingressHosts = IngressHosts.of(next)
        api = PowApi(
            PowApi.buildUserAgent(versionName),
            insecureTls = insecure,
            interceptor = IngressInterceptor({ ingressHosts }, { ingressReason }, ::onDialOutcome),
            dns = dns,
        )
        // A blank or missing fingerprint key leaves the sealer null, so sealed() sends nothing; a
        // constructor failure is logged and also leaves it null.
        trustSealer = next.fingerprintApiKey?.takeIf { it.isNotBlank() }?.let {
            try {
                TrustSealer(this, it, next.fingerprintEndpointUrl)
            } catch (e: Exception) {
                Log.w(TAG, "TrustSealer unavailable: ${e.message}")
                null
            }
        }
        Log.i(TAG, "start ($source): ${decision.name.lowercase()}")
        restartOrchestration(softDrop = false)
    }

    private fun configFrom(intent: Intent): PowConfig? {
        // Null when the licence JSON is missing or unreadable. Other missing strings become empty
        // so that isComplete rejects them; hosts lose trailing slashes, and blank fallback hosts
        // and root keys become null.
        val license = PowLicense.fromJsonString(intent.getStringExtra("licenseJson")) ?: return null
        return PowConfig(
            userId = intent.getStringExtra("userId").orEmpty(),
            deviceId = intent.getStringExtra("deviceId").orEmpty(),
            userJwt = intent.getStringExtra("").orEmpty(),
            license = license,
            switchHost = intent.getStringExtra("switchHost").orEmpty().trimEnd('/'),
            validationHost = intent.getStringExtra("validationHost").orEmpty().trimEnd('/'),
            switchFallbackHost = intent.getStringExtra("switchFallbackHost")?.takeIf { it.isNotBlank() },
            validationFallbackHost = intent.getStringExtra("validationFallbackHost")?.takeIf { it.isNotBlank() },
            ffRootKeys = intent.getStringExtra("ffRootKeys")?.takeIf { it.isNotBlank() },
            fingerprintApiKey = intent.getStringExtra("fingerprintApiKey"),
            fingerprintEndpointUrl = intent.getStringExtra("fingerprintEndpointUrl"),
            devInsecureTls = intent.getBooleanExtra("devInsecureTls", false),
        )
    }

    override fun onDestroy() {
        // Read before teardown; the flag lives in the companion, so it survives this instance.
        val onPurpose = intentionalShutdown
        // Close code 1000 is a normal closure.
        session?.ws?.close(1000, "service stopped")
        scope.cancel()
        PowSharedNotification.detachHost()
        status.state = PowConnectionState.STOPPED
        status.isRunning = false
        status.isConnected = false
        status.isCurrentlyEarning = false
        startedAtElapsedMs = null
        publish()
        if (onPurpose) {
            // Stopped by the user: nothing may bring it back, not even a reboot.
            faultLog.stoppedOnPurpose()
            persistence.clearRestartConfig()
        } else {
            // Otherwise a broadcast to the restart receiver asks for the service to be started
            // again.
            sendBroadcast(Intent(PowRestartReceiver.ACTION_RESTART_SERVICE).setClass(this, PowRestartReceiver::class.java))
        }
        super.onDestroy()
    }

    // ── Orchestration: land on a path, then run the licence session ─────────────────────────

    internal fun restartOrchestration(softDrop: Boolean) {
        // softDrop sends a normal close frame; otherwise cancel drops the socket at once.
        session?.ws?.let { if (softDrop) it.close(1000, "restart") else it.cancel() }
        orchestration?.cancel()
        orchestration = scope.launch { orchestrate() }
    }

    private suspend fun orchestrate() {
        // Nothing to run without a config; start sets it before calling restartOrchestration.
        val cfg = config ?: return
        transition(PowConnectionState.STARTING)
        // A pending reprobe forces a full walk. Otherwise a persisted landing whose key and
        // certificate still check out skips onboarding.
        val resumed = !persistence.reprobePending() && resumeFromPersistedLanding()
        // onboard returns false when the walk ended terminally or config vanished; orchestration
        // then stops and waits for another command.
        if (!resumed && !onboard(cfg)) return
        // Built for the landed path before anything else, since pickup, renewal and reconciliation
        // all call the switch over mTLS.
        buildMtlsClient()
        if (resumed) pickUpCertificate()
        maybeRenewCertificate()
        reconcileSession(cfg)
        scheduleAutoRecheck()
        // The session object exists only after landing, so session code always finds a path and an
        // mTLS client.
        val s = LicenceSession(cfg.license)
        session = s
        status.license = PowLicenseStatusEntry(cfg.license.licenseId, cfg.license.leaseId)
        publish()
        runLicenceSession(s)
    }

    /** Reuses the persisted landing when its key and certificate still stand. */
    private suspend fun resumeFromPersistedLanding(): Boolean {
        val landing = persistence.loadLanding() ?: return false
        val keyAlias = keyAliasFor(landing.path)
        val certAlias = certAliasFor(landing.path)
        // Both keystore checks run on the IO dispatcher; if either fails, the service onboards
        // instead.
        if (!withContext(Dispatchers.IO) { resumeFromPersistedLandingUsable(keyAlias, certAlias) }) return false
        if (!withContext(Dispatchers.IO, PowServiceResumeFromPersistedLandingConsistent(keyAlias, certAlias))) return false
        // setPath must come before buildMtlsClient, which picks its key alias from status.path.
        setPath(landing.path, landing.trustTier, landing.downgradeReason, landing.path2Reason)
        buildMtlsClient()
        if (landing.path == PowPath.ATTESTED) {
            if (withContext(Dispatchers.IO, PowServiceResumeFromPersistedLandingHeartbeatMissing())) {
                // A new heartbeat key must reach the switch before heartbeats can be credited.
                val client = mtlsHttpClient ?: return false
                val cfg = config ?: return false
                val pub = withContext(Dispatchers.IO) { PowKeystore.ensureHeartbeatKey() }
                val r = withContext(Dispatchers.IO) { api.updateHeartbeatKey(client, switchHostOf(cfg), pub) }
                // A failed key update abandons the resume, so the caller onboards instead.
                if (r.status !in 200..299) return false
            }
        } else {
            // Only the attested path signs with the heartbeat key; a left-over one is stale.
            withContext(Dispatchers.IO, PowServiceResumeFromPersistedLanding())
        }
        Log.i(TAG, "resumed landing ${landing.path.wire}")
        return true
    }

    /**
     * Outcome of one path attempt or of a whole walk: Fell tries the next path, Retry waits and
     * walks again, Terminal stops onboarding.
     */
    private sealed class Walk {
        data object Landed : Walk()
        data object Fell : Walk()
        data class Retry(val code: String, val message: String?, val afterMs: Long?) : Walk()
        data class Terminal(val code: String, val message: String?) : Walk()
    }

    /** The onboarding walk, retried with backoff until it lands or ends terminally. */
    private suspend fun onboard(cfg: PowConfig): Boolean {
        // Counts retries within this onboard call only; the backoff grows with it.
        var attempt = 0
        while (true) {
            // Re-read each round so a token updated during the backoff is used by the next walk.
            val current = config ?: return false
            transition(PowConnectionState.PROBING)
            downgrades.startWalk()
            var outcome: Walk = Walk.Fell
            for (step in 1..3) {
                // Path 1 stays skipped for the rest of the session once it was unsupported or
                // fell.
                if (step == 1 && path1RejectedThisSession) continue
                if (step == 3) transition(PowConnectionState.ONBOARDING)
                outcome = when (step) {
                    1 -> tryPath1(current)
                    2 -> tryPath2(current)
                    else -> tryPath3(current)
                }
                // Any outcome other than Fell ends the path loop for this round.
                if (outcome != Walk.Fell) break
            }
            when (val o = outcome) {
                Walk.Landed -> {
                    persistence.saveReprobePending(false)
                    return true
                }
                Walk.Fell -> return false
                is Walk.Terminal -> {
                    status.failureIsTerminal = true
                    transition(PowConnectionState.ERROR_TERMINAL, o.code, o.message)
                    // A rejected token also asks the app, by broadcast, for a new JWT;
                    // ACTION_UPDATE_JWT restarts the walk when the terminal code is JWT_REJECTED.
                    if (o.code == JWT_REJECTED) sendBroadcast(Intent(ACTION_JWT_REFRESH_REQUIRED).setPackage(packageName))
                    return false
                }
                is Walk.Retry -> {
                    // The server's retry-after wins over the backoff. Otherwise attempt picks the
                    // delay: the third retry of this call asks BackoffPolicy for attempt 3.
                    attempt++
                    val wait = o.afterMs ?: BackoffPolicy.delayMs(attempt)
                    // Published as a wall-clock time, so the app can show when the next try comes.
                    status.retryAfterMs = System.currentTimeMillis() + wait
                    status.failureRetryable = true
                    transition(PowConnectionState.ERROR_TRANSIENT, o.code, o.message)
                    delay(wait)
                }
            }
        }
    }

    private suspend fun tryPath1(cfg: PowConfig): Walk {
        val ch = withContext(Dispatchers.IO) { api.onboardChallenge(cfg.switchHost, PowApi.OnboardAuth.Jwt(cfg.userJwt)) }
        val hex = when (ch) {
            is PowApi.ChallengeResult.Ok -> ch.challengeHex
            PowApi.ChallengeResult.Unauthorized -> return Walk.Terminal(JWT_REJECTED, "the switch refused the user JWT")
            is PowApi.ChallengeResult.RateLimited -> {
                // The count keeps growing across walks; until OnboardFailureMapping says path 1
                // falls after this many, the walk retries with the server's wait.
                path1RateLimited++
                if (!OnboardFailureMapping.path1FallsAfterRateLimits(path1RateLimited)) {
                    return Walk.Retry("rate_limited", "attestation challenge rate limited", ch.retryAfterMs)
                }
                // Logged as a non-terminal downgrade, and the same walk goes on to path 2.
                downgrades.onPath1Fall(Downgrade(OnboardFailureMapping.PATH1_RATE_LIMITED_CODE, false, null))
                return Walk.Fell
            }
            is PowApi.ChallengeResult.Failed -> return failedRound(OnboardFailureMapping.Path.PATH1, ch.status, ch.body, ch.retryAfterMs)
        }
        // The challenge arrives as hex and is decoded to bytes for key attestation.
        val key = withContext(Dispatchers.IO) { tryPath1Attested(WireCodec.hexToBytes(hex)) }
        if (key is PowKeystore.AttestedKeyResult.Unsupported) {
            Log.i(TAG, "path 1 unavailable: ${key.reason}")
            // The text before the first colon becomes the downgrade code and the full reason its
            // message; path 1 is also marked rejected, so later walks skip it.
            downgrades.onPath1Unavailable(Downgrade(key.reason.substringBefore(':'), true, key.reason))
            path1RejectedThisSession = true
            return Walk.Fell
        }
        key as PowKeystore.AttestedKeyResult.Generated
        val heartbeat = withContext(Dispatchers.IO) { tryPath1HeartbeatPublicKey() }
        val res = withContext(Dispatchers.IO) {
            api.onboardAttest(cfg.switchHost, PowApi.OnboardAuth.Jwt(cfg.userJwt), hex, key.chainB64Der,
                key.publicKeyB64Der, heartbeat, cfg.deviceId, sealed())
        }
        // Path 1 has no cleanup on rejection; tryPath1Cert stores its certificate on issue.
        return onboardAnswer(OnboardFailureMapping.Path.PATH1, res, PowPath.ATTESTED, { tryPath1Cert(it) }, {})
    }

    private suspend fun tryPath2(cfg: PowConfig): Walk {
        // After three walks without a token, path 2 is skipped and recorded as skipped rather than
        // failed.
        if (appCheckFailures >= APPCHECK_FAILURE_LIMIT) {
            downgrades.onPath2Skipped()
            return Walk.Fell
        }
        val token = fetchAppCheckToken(forceRefresh = false)
        // A missing token counts towards APPCHECK_FAILURE_LIMIT and falls straight through to path
        // 3.
        if (token == null) {
            appCheckFailures++
            downgrades.onPath2Fall(Downgrade("APPCHECK_FAILED", false, "no App Check token"))
            return Walk.Fell
        }
        val pub = withContext(Dispatchers.IO) { tryPath2PublicKey() }
        val res = withContext(Dispatchers.IO) {
            api.onboardAppCheck(cfg.switchHost, PowApi.OnboardAuth.Jwt(cfg.userJwt), token, pub, cfg.deviceId, sealed())
        }
        // Path 2's cleanup runs when the switch rejects or fails the request.
        return onboardAnswer(OnboardFailureMapping.Path.PATH2, res, PowPath.CHECKED, { tryPath2Cert(it) }, { tryPath2CertCleanup() })
    }

    private suspend fun tryPath3(cfg: PowConfig): Walk {
        val pub = withContext(Dispatchers.IO) { tryPath3PublicKey() }
        // The reasons paths 1 and 2 fell in this walk reach the switch in the downgrade header.
        val (p1, p2) = downgrades.landingReasons()
        val res = withContext(Dispatchers.IO) {
            api.onboardNone(cfg.switchHost, PowApi.OnboardAuth.Jwt(cfg.userJwt), pub, cfg.deviceId, sealed(),
                PowApi.downgradeHeader(p1, p2))
        }
        // Passing null means path 3 has nowhere to fall, so a degrade or fall answer ends the walk
        // terminally.
        return onboardAnswer(null, res, PowPath.NONE, { tryPath3Cert(it) }, { tryPath3CertCleanup() })
    }

    /** One onboarding answer on [path] (null for Path 3, which has nowhere to fall). */
    private suspend fun onboardAnswer(
        path: OnboardFailureMapping.Path?,
        res: PowApi.OnboardResult,
        landed: PowPath,
        store: suspend (PowApi.OnboardResult) -> java.security.cert.X509Certificate,
        cleanup: suspend () -> Unit,
    ): Walk = when (res) {
        is PowApi.OnboardResult.Issued -> {
            // The certificate is stored on the IO dispatcher; land then reads the path and tier
            // from it.
            val cert = withContext(Dispatchers.IO) { store(res) }
            land(cert, landed)
            Walk.Landed
        }
        is PowApi.OnboardResult.Unchanged -> Walk.Retry("unchanged", "trust tier unchanged", res.retryAfterMs)
        is PowApi.OnboardResult.Rejected -> {
            // Cleanup runs before the failure is classified, whatever the outcome.
            withContext(Dispatchers.IO) { cleanup() }
            val f = res.failure
            // RETRY and BLOCK_RETRYABLE retry with backoff, and DEGRADE falls (terminal on path
            // 3); any other disposition falls only on path 2 and ends the walk on paths 1 and 3.
            when (f.resolveDisposition()) {
                PowDisposition.RETRY, PowDisposition.BLOCK_RETRYABLE -> Walk.Retry(f.code, f.message, null)
                PowDisposition.DEGRADE -> fall(path, Downgrade(f.code, f.terminal, f.message)) ?: Walk.Terminal(f.code, f.message)
                else -> if (path == OnboardFailureMapping.Path.PATH2) fall(path, Downgrade(f.code, f.terminal, f.message))!!
                else Walk.Terminal(f.code, f.message)
            }
        }
        is PowApi.OnboardResult.Failed -> {
            withContext(Dispatchers.IO) { cleanup() }
            failedRound(path, res.httpStatus, res.body, res.retryAfterMs)
        }
        is PowApi.OnboardResult.TransportError -> Walk.Retry("transport_error", res.error.message, null)
    }

    /**
     * Path 3 is mapped with path 2's rules, since forPath takes no null. A Fall with a negative
     * status (no HTTP answer) retries as a transport error; otherwise it falls, and on path 3 it
     * ends as ONBOARD_FAILED.
     */
    private fun failedRound(path: OnboardFailureMapping.Path?, httpStatus: Int, body: String, retryAfterMs: Long?): Walk =
        when (val o = OnboardFailureMapping.forPath(path ?: OnboardFailureMapping.Path.PATH2, httpStatus, body, retryAfterMs)) {
            is OnboardFailureMapping.Outcome.Retryable -> Walk.Retry(o.code, o.message, o.retryAfterMs)
            is OnboardFailureMapping.Outcome.Unauthorized -> Walk.Terminal(JWT_REJECTED, o.message)
            is OnboardFailureMapping.Outcome.Fall ->
                if (httpStatus < 0) Walk.Retry("transport_error", o.message, null)
                else fall(path, Downgrade(o.code, o.terminal, o.message)) ?: Walk.Terminal("ONBOARD_FAILED", o.message)
        }

    /**
     * Returns null for path 3 so callers choose the terminal outcome. A fall on path 1 also blocks
     * path 1 for the session, while path 2 stays eligible for the next walk.
     */
    private fun fall(path: OnboardFailureMapping.Path?, d: Downgrade): Walk? = when (path) {
        OnboardFailureMapping.Path.PATH1 -> {
            downgrades.onPath1Fall(d)
            path1RejectedThisSession = true
            Walk.Fell
        }
        OnboardFailureMapping.Path.PATH2 -> {
            downgrades.onPath2Fall(d)
            Walk.Fell
        }
        null -> null
    }

    private fun land(cert: java.security.cert.X509Certificate, fallback: PowPath) {
        // The certificate's SAN URIs, not the path that was tried, decide the landing when they
        // name one; the fallback applies only when they do not.
        val sans = PowKeystore.sanUris(cert)
        val path = PowKeystore.parsePath(sans) ?: fallback
        val tier = PowKeystore.parseTrustTier(sans)
        val (p1, p2) = downgrades.landingReasons()
        // Persisted so a restart can resume this landing. A path that did not fall records a
        // non-terminal flag.
        persistence.saveLanding(
            PowPersistence.Landing(path, tier, p1, downgrades.primary?.terminal ?: false, p2, downgrades.path2?.terminal ?: false),
        )
        // Resets the age CertGonePolicy sees for the certificate.
        certStoredAtMs = System.currentTimeMillis()
        status.failureIsTerminal = false
        setPath(path, tier, p1, p2)
        Log.i(TAG, "landed on ${path.wire} (tier ${tier?.wire}, p1=$p1 p2=$p2)")
    }

    /**
     * Publishes every time but broadcasts PATH_CHANGED only when the path differs. The first
     * landing after onCreate (from null) broadcasts; landing on ATTESTED again does not.
     */
    private fun setPath(path: PowPath, tier: PowTrustTier?, failureCode: String?, path2Code: String?) {
        val from = status.path
        status.path = path
        status.trustTier = tier
        status.path2FailureCode = path2Code
        publish()
        if (from != path) {
            sendBroadcast(Intent(ACTION_PATH_CHANGED).setPackage(packageName).apply {
                putExtra("from", from?.wire)
                putExtra("", path.wire)
                failureCode?.let { putExtra("failureCode", it) }
            })
        }
    }

    /**
     * Null when no sealer exists or it yields nothing.
     */
    private suspend fun sealed(): String? = trustSealer?.getSealedResult()

    internal suspend fun fetchAppCheckToken(forceRefresh: Boolean): String? {
        // 15 forced generations an hour at most.
        if (forceRefresh && !AppCheckTokenManager.canGenerateToken()) {
            Log.w(TAG, AppCheckTokenManager.getRateLimitErrorMessage())
            return null
        }
        // The token fetch runs on the IO dispatcher.
        return withContext(Dispatchers.IO, PowServiceFetchAppCheckToken(forceRefresh))
    }

    /** Plans the next automatic Path-2 recheck of a NONE landing, as [AutoRecheckSchedule] decides. */
    private fun scheduleAutoRecheck() {
        // Only one recheck is pending at a time; a new plan replaces the old one.
        recheckJob?.cancel()
        val landing = persistence.loadLanding()
        val now = System.currentTimeMillis()
        if (landing?.path == PowPath.NONE) persistence.saveNoneSince(now)
        val run = persistence.loadAutoRecheckRun()
        val cert = landing?.let { PowKeystore.loadCertificate(certAliasFor(it.path)) }
        // A stored noneSince of 0 or less counts as now. Certificate expiry and validity come from
        // the certificate stored for the current path. Math.random supplies the jitter, in [0, 1).
        val decision = AutoRecheckSchedule.next(
            AutoRecheckSchedule.State(
                landingPath = landing?.path,
                reasonClass = AutoRecheckSchedule.classify(landing?.downgradeReason, landing?.path2Reason, landing?.path2Terminal == true),
                noneSinceMs = run.noneSinceMs.takeIf { it > 0 } ?: now,
                certNotAfterMs = cert?.notAfter?.time,
                certValidityMs = cert?.let { it.notAfter.time - it.notBefore.time },
                walkTimesMs = run.walkTimesMs,
                lastAnswer = lastAnswerOf(run),
                lastAnswerAtMs = run.lastAnswerAtMs,
                stoppedUntilManual = run.stoppedUntilManual,
                manualCooldownUntilMs = null,
                nowMs = now,
                jitter = Math.random(),
            ),
        )
        when (decision) {
            is AutoRecheckSchedule.Decision.At -> {
                status.nextAutoRecheckAtMs = decision.atMs
                status.autoRecheckState = decision.why
                recheckJob = scope.launch {
                    // A time already past runs the recheck at once, because the delay is clamped
                    // to 0.
                    delay((decision.atMs - System.currentTimeMillis()).coerceAtLeast(0))
                    recheckPath2()
                }
            }
            is AutoRecheckSchedule.Decision.Never -> {
                status.nextAutoRecheckAtMs = null
                // No recheck is planned; only the reason is shown.
                status.autoRecheckState = decision.state
            }
        }
        publish()
    }

    /**
     * Turns the stored answer name back into a LastAnswer; the names must match what recheckPath2
     * saves, and an unknown or empty name reads as None.
     */
    private fun lastAnswerOf(run: PowPersistence.AutoRecheckRun): AutoRecheckSchedule.LastAnswer = when (run.lastAnswerKind) {
        "landed" -> AutoRecheckSchedule.LastAnswer.Landed
        "unchanged" -> AutoRecheckSchedule.LastAnswer.Unchanged(run.lastAnswerRetryMs)
        "not_deployed" -> AutoRecheckSchedule.LastAnswer.NotDeployed
        "rate_limited" -> AutoRecheckSchedule.LastAnswer.RateLimited(run.lastAnswerRetryMs)
        "server_error" -> AutoRecheckSchedule.LastAnswer.ServerError(run.lastAnswerRetryMs)
        "disabled" -> AutoRecheckSchedule.LastAnswer.Disabled
        "unavailable" -> AutoRecheckSchedule.LastAnswer.Unavailable
        "mixed_device" -> AutoRecheckSchedule.LastAnswer.MixedDevice
        "certificate_gone" -> AutoRecheckSchedule.LastAnswer.CertificateGone
        else -> AutoRecheckSchedule.LastAnswer.None
    }

    /** One automatic Path-2 walk over mTLS (`/v3/device/reattest/appcheck`); lands CHECKED when it passes. */
    private suspend fun recheckPath2() {
        val cfg = config ?: return
        val client = mtlsHttpClient ?: return
        val now = System.currentTimeMillis()
        // The walk's time is saved before it runs, so a walk that throws or is cancelled still
        // counts towards the schedule.
        persistence.saveAutoRecheckWalks(persistence.loadAutoRecheckRun().walkTimesMs + now)
        // A forced token is rate-limited, so null here can mean the hourly cap as well as a
        // failure.
        val token = fetchAppCheckToken(forceRefresh = true)
        // Without a token Path 2 falls, and the walk goes on to Path 3, as onboarding does.
        val res = if (token == null) tryPath3Auto(cfg, client) else withContext(Dispatchers.IO) {
            api.onboardAppCheck(switchHostOf(cfg), PowApi.OnboardAuth.Mtls(client), token, tryPath2PublicKey(), cfg.deviceId, sealed())
        }
        val (kind, retry) = when (res) {
            // A NONE landing issued again (Path 3) is the same verdict.
            is PowApi.OnboardResult.Issued -> if (token == null) "unchanged" to null else {
                // A CHECKED landing resets the downgrade ledger, stores the certificate, clears
                // the recheck history and restarts orchestration with a soft drop, so the session
                // reconnects with the new key.
                downgrades.startWalk()
                land(withContext(Dispatchers.IO) { tryPath2Cert(res) }, PowPath.CHECKED)
                persistence.clearAutoRecheckRun()
                restartOrchestration(softDrop = true)
                "landed" to null
            }
            is PowApi.OnboardResult.Unchanged -> "unchanged" to res.retryAfterMs
            is PowApi.OnboardResult.Rejected, is PowApi.OnboardResult.Failed, is PowApi.OnboardResult.TransportError -> {
                // Each failure is reduced to status, body and retry-after for ReattestAnswer; a
                // transport error is treated as a 503 with an empty body.
                val (code, body, after) = when (res) {
                    is PowApi.OnboardResult.Rejected -> Triple(res.httpStatus, res.failure.message ?: "", null)
                    is PowApi.OnboardResult.Failed -> Triple(res.httpStatus, res.body, res.retryAfterMs)
                    else -> Triple(503, "", null)
                }
                when (val a = ReattestAnswer.fromFailure(code, body, after)) {
                    ReattestAnswer.CertificateGone -> "certificate_gone" to null
                    ReattestAnswer.NotDeployed -> "not_deployed" to null
                    ReattestAnswer.MixedDevice -> "mixed_device" to null
                    is ReattestAnswer.Disabled -> "disabled" to a.retryAfterMs
                    is ReattestAnswer.Unavailable -> "unavailable" to a.retryAfterMs
                    is ReattestAnswer.RateLimited -> "rate_limited" to a.retryAfterMs
                    is ReattestAnswer.ServerError -> "server_error" to a.retryAfterMs
                    // A failure ReattestAnswer does not recognise counts as unchanged, keeping the
                    // server's wait if it gave one.
                    null -> "unchanged" to after
                }
            }
        }
        // The answer and its wait feed the next AutoRecheckSchedule decision through lastAnswerOf.
        persistence.saveAutoRecheckAnswer(kind, retry, now)
        // After a landing, the restarted orchestration plans the next recheck, so none is planned
        // here.
        if (kind != "landed") scheduleAutoRecheck()
    }

    /** Path 3 of an automatic walk, over mTLS (`/v3/device/reattest/none`): the switch keeps or issues again the NONE landing. */
    private suspend fun tryPath3Auto(cfg: PowConfig, client: OkHttpClient): PowApi.OnboardResult {
        val pub = withContext(Dispatchers.IO) { tryPath3AutoPublicKey() }
        val (p1, p2) = downgrades.landingReasons()
        val res = withContext(Dispatchers.IO) {
            api.onboardNone(switchHostOf(cfg), PowApi.OnboardAuth.Mtls(client), pub, cfg.deviceId, sealed(), PowApi.downgradeHeader(p1, p2))
        }
        // Only an issued certificate lands and rebuilds the client; recheckPath2 still reports the
        // walk as unchanged.
        if (res is PowApi.OnboardResult.Issued) {
            land(withContext(Dispatchers.IO) { tryPath3AutoCert(res) }, PowPath.NONE)
            buildMtlsClient()
        }
        return res
    }

    /** Collects a certificate the switch issued out of band (after a re-attestation), if any. */
    private suspend fun pickUpCertificate() {
        val client = mtlsHttpClient ?: return
        val cfg = config ?: return
        val p = withContext(Dispatchers.IO) { api.reattestPickup(client, switchHostOf(cfg)) }
        // Any answer other than Ok ends the pickup quietly.
        if (p !is PowApi.PickupResult.Ok) return
        val cert = try {
            PowKeystore.parsePemCertificate(p.certificatePem)
        } catch (e: Exception) {
            Log.w(TAG, "pickup: unreadable certificate: ${e.message}")
            return
        }
        // Without a key alias for this certificate, the pickup is dropped.
        val keyAlias = withContext(Dispatchers.IO, PowServicePickUpCertificateKeyAlias(cert)) ?: return
        // The mTLS key pairs with the mTLS certificate and lands ATTESTED; any other key pairs
        // with the software certificate and lands NONE, unless the certificate's SAN URIs name
        // another path in land.
        val certAlias = if (keyAlias == PowKeystore.MTLS_KEY_ALIAS) PowKeystore.MTLS_CERT_ALIAS else PowKeystore.SOFTWARE_CERT_ALIAS
        val stored = withContext(Dispatchers.IO, PowServicePickUpCertificate(keyAlias, certAlias, p)) ?: return
        land(stored, if (keyAlias == PowKeystore.MTLS_KEY_ALIAS) PowPath.ATTESTED else PowPath.NONE)
        buildMtlsClient()
    }

    /** Renews the client certificate over mTLS once it is in the last third of its validity. */
    private suspend fun maybeRenewCertificate() {
        val path = status.path ?: return
        val cfg = config ?: return
        val cert = withContext(Dispatchers.IO, PowServiceMaybeRenewCertificateCert(certAliasFor(path))) ?: return
        val validity = cert.notAfter.time - cert.notBefore.time
        // For a 90-day certificate the threshold is 30 days: 31 days left returns here, and 30 or
        // fewer renews.
        if (cert.notAfter.time - System.currentTimeMillis() > validity / 3) return
        val client = mtlsHttpClient ?: return
        val result = withContext(Dispatchers.IO) { api.renewCertificate(client, switchHostOf(cfg)) }
        if (result.status !in 200..299) return
        // The client is rebuilt and the stored time updated only when the renewed certificate was
        // stored.
        if (withContext(Dispatchers.IO, PowServiceMaybeRenewCertificateRenewed(keyAliasFor(path), certAliasFor(path), result)) != null) {
            certStoredAtMs = System.currentTimeMillis()
            buildMtlsClient()
        }
    }

    /** Unbinds the licence this device ran before the current one. */
    private suspend fun reconcileSession(cfg: PowConfig) {
        val previous = previousLicense ?: return
        val client = mtlsHttpClient ?: return
        val r = withContext(Dispatchers.IO, PowServiceReconcileSessionResult(this, client, cfg, previous))
        // 404 counts like success, so the old licence is not retried; other failures keep it for
        // the next orchestration.
        if (r.status in 200..299 || r.status == 404) previousLicense = null
    }

    private fun buildMtlsClient() {
        val path = status.path ?: return
        // Initialising with a null KeyStore takes the platform's default trust anchors for the
        // server; only the client key depends on the path.
        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(null as KeyStore?) }
        val trust = tmf.trustManagers.filterIsInstance<X509TrustManager>().first()
        val ssl = PowKeystore.sslContextFor(keyAliasFor(path), arrayOf(trust))
        // The 30-second ping interval makes OkHttp ping over the WebSocket and fail a connection
        // that stops answering.
        mtlsHttpClient = api.httpClient.newBuilder()
            .sslSocketFactory(ssl.socketFactory, trust)
            .pingInterval(30, TimeUnit.SECONDS)
            .build()
    }

    // ── Members the licence-session files call ──────────────────────────────────────────────

    internal suspend fun bindSession(session: LicenceSession, client: OkHttpClient, cfg: PowConfig): BindOutcome =
        session.startBind(client, cfg)

    /**
     * Follows the current ingress arm, so after a failover every switch call goes to the fallback
     * host.
     */
    internal fun switchHostOf(cfg: PowConfig): String = cfg.switchHostFor(ingress.current)

    internal fun validationHostOf(cfg: PowConfig): String = cfg.validationHostFor(ingress.current)

    /**
     * Only ATTESTED uses the mTLS key and certificate; CHECKED and NONE share the software ones.
     */
    internal fun keyAliasFor(path: PowPath): String =
        if (path == PowPath.ATTESTED) PowKeystore.MTLS_KEY_ALIAS else PowKeystore.SOFTWARE_KEY_ALIAS

    internal fun certAliasFor(path: PowPath): String =
        if (path == PowPath.ATTESTED) PowKeystore.MTLS_CERT_ALIAS else PowKeystore.SOFTWARE_CERT_ALIAS

    internal fun activeHeartbeatKeyAlias(): String = SigningKeyPolicy.heartbeatAlias(status.path)

    /**
     * Code and message change only on CONNECTED or STARTING (cleared) or when a code is given, so
     * a plain state change keeps the last failure visible. retryAfterMs survives only in
     * ERROR_TRANSIENT and DISCONNECTED, failureIsTerminal only in ERROR_TERMINAL; callers set them
     * before calling.
     */
    internal fun transition(state: PowConnectionState, code: String? = null, message: String? = null) {
        status.state = state
        if (state == PowConnectionState.CONNECTED || code != null || state == PowConnectionState.STARTING) {
            status.failureCode = code
            status.failureMessage = message
        }
        if (state != PowConnectionState.ERROR_TRANSIENT && state != PowConnectionState.DISCONNECTED) status.retryAfterMs = null
        if (state != PowConnectionState.ERROR_TERMINAL) status.failureIsTerminal = false
        status.disposition = null
        publish()
    }

    internal fun markLicense(id: String, substate: PowLicenseSubstate, reason: PowLostReason? = null) {
        // Reuses the current entry only when its id matches; otherwise it starts a fresh entry
        // with the configured lease.
        val entry = status.license?.takeIf { it.licenseId == id } ?: PowLicenseStatusEntry(id, config?.license?.leaseId)
        entry.substate = substate
        // A lost reason is kept only while the substate is LOST.
        entry.lostReason = if (substate == PowLicenseSubstate.LOST) reason else null
        status.license = entry
    }

    /**
     * Derives the service state from the one licence's substate. CONNECTED connects, LOST becomes
     * terminal with the reason's wire code, and any other substate turns CONNECTED into
     * DISCONNECTED or just republishes.
     */
    internal fun refreshAggregate() {
        val lic = status.license
        status.isConnected = lic?.substate == PowLicenseSubstate.CONNECTED
        if (!status.isConnected) status.isCurrentlyEarning = false
        when (lic?.substate) {
            PowLicenseSubstate.CONNECTED -> transition(PowConnectionState.CONNECTED)
            PowLicenseSubstate.LOST -> {
                status.failureIsTerminal = true
                transition(PowConnectionState.ERROR_TERMINAL, lic.lostReason?.wire ?: "LICENCE_LOST", "licence lost")
            }
            else -> if (status.state == PowConnectionState.CONNECTED) transition(PowConnectionState.DISCONNECTED) else publish()
        }
    }

    internal suspend fun certGoneDecision(): CertGonePolicy.Decision? {
        // Without a path there is no certificate to check, so it reonboards at once.
        val path = status.path ?: return CertGonePolicy.Decision.Reonboard(0)
        val cert = withContext(Dispatchers.IO) { PowKeystore.loadCertificate(certAliasFor(path)) }
        val now = System.currentTimeMillis()
        if (cert != null && CertValidity.certUsable(cert.notBefore.time, cert.notAfter.time, now)) {
            certGoneStreak = 0
            return null
        }
        // The streak grows on each call that finds no usable certificate. Any decision other than
        // Connect clears the landing, so the next orchestration walks again; Connect only updates
        // the clock flag.
        certGoneStreak++
        val decision = CertGonePolicy.decide(cert != null, false, certStoredAtMs?.let { now - it }, clockMarkedWrong, certGoneStreak)
        if (decision is CertGonePolicy.Decision.Connect) clockMarkedWrong = decision.clockWrong
        else persistence.clearLanding()
        return decision
    }

    /**
     * Copies the ingress arm, the active switch host and its timestamps into status and publishes
     * them.
     */
    internal fun syncIngressStatus() {
        val cfg = config
        status.ingress = ingress.current.wire
        status.activeSwitchHost = cfg?.let { switchHostOf(it) }
        status.primaryUnreachableSinceMs = ingress.primaryUnreachableSinceMs
        status.ingressChangedAtMs = ingress.changedAtMs
        publish()
    }

    internal suspend fun enterReconnectBackoff(attempt: Int): Long {
        // Computes and announces the wait but does not delay; the caller waits with the returned
        // value.
        val wait = BackoffPolicy.delayMs(attempt)
        status.retryAfterMs = System.currentTimeMillis() + wait
        transition(PowConnectionState.DISCONNECTED)
        // On the fallback, the primary is probed during the wait; an answer sends the next dial home.
        val cfg = config
        if (ingress.current == Ingress.FALLBACK && cfg != null) {
            // The probe targets the primary switch host, cfg.switchHost, whatever arm is current.
            val probe = withContext(Dispatchers.IO) { api.probeReachability(cfg.switchHost, null, quick = true) }
            if (probe.reachable) ingress.returnPending = true
        }
        return wait
    }

    private fun onDialOutcome(through: Ingress, outcome: DialOutcome, host: String) {
        val cfg = config ?: return
        val now = System.currentTimeMillis()
        when (outcome) {
            DialOutcome.Reached -> {
                // Resets the alternation count when the reached arm is current, and tells the DNS
                // cache the host answered.
                ingress.reached(through)
                dns.markGood(host)
            }
            is DialOutcome.Unreachable -> {
                // Only primary failures update the reason the interceptor reports.
                if (through == Ingress.PRIMARY) ingressReason = outcome.kind
                // Status is synced only when the failure moved the service to the other arm.
                if (ingress.failed(through, cfg.fallbackConfigured, now)) syncIngressStatus()
            }
            DialOutcome.Ignored -> Unit
        }
        // Two moves without a success between them mean both arms failed in turn: primary fails
        // (1), then fallback fails (2).
        val bothDown = ingress.alternations >= 2
        if (faultLog.dial(through, outcome, reader.isOnline(), bothDown, cfg.fallbackConfigured)) {
            val hosts = faultLog.controlHosts()
            // The control check runs off the calling thread on one randomly chosen remembered
            // host; none runs when no hosts are known.
            if (hosts.isNotEmpty()) scope.launch(Dispatchers.IO) { faultLog.controlResult(FfControlCheck.run(hosts.random())) }
        }
    }

    // ── The WebSocket session ───────────────────────────────────────────────────────────────

    private suspend fun connect(s: LicenceSession, cfg: PowConfig): ConnectionOutcome {
        // Without a path, consistent keys or an mTLS client the session cannot authenticate, so it
        // asks to onboard again.
        val path = status.path ?: return ConnectionOutcome.REONBOARD
        if (!runConnectionConsistent(path)) return ConnectionOutcome.REONBOARD
        val client = mtlsHttpClient ?: return ConnectionOutcome.REONBOARD
        // Unlimited capacity, so the socket listener never blocks and no event is dropped.
        val events = Channel<WsEvent>(Channel.UNLIMITED)
        // Captured so the arm that opened is credited, even if a failover moves the current arm
        // during the session.
        val via = ingress.current
        val socket = client.newWebSocket(Request.Builder().url(cfg.wsUrlFor(via)).build(), LicenceSessionRunConnectionSocket(events, s))
        s.ws = socket
        try {
            // The first event must arrive within 20 s, or the outcome is a reconnect. A first
            // event other than Open is judged by eventOutcome and defaults to a reconnect.
            when (val first = withTimeoutOrNull(CONNECT_TIMEOUT_MS) { events.runConnectionFirst() }) {
                is WsEvent.Open -> opened(s, first, via, socket)
                null -> return ConnectionOutcome.RECONNECT
                else -> return eventOutcome(s, first, cfg, socket) ?: ConnectionOutcome.RECONNECT
            }
            // Starting at 0 sends the first heartbeat right after the open.
            var nextBeatAt = 0L
            while (true) {
                // Times come from nanoTime in milliseconds, a monotonic clock, so wall-clock
                // changes do not shift the beat.
                val wait = nextBeatAt - System.nanoTime() / 1_000_000
                if (wait <= 0) {
                    heartbeat(s, cfg, socket, events)?.let { return it }
                    nextBeatAt = System.nanoTime() / 1_000_000 + HEARTBEAT_INTERVAL_MS
                    sendAppEventIfDue(cfg, socket)
                    // App events and pending fault logs ride along after each heartbeat.
                    sendFaultLog(cfg, socket)
                    continue
                }
                // Waits for an event only until the next beat is due; a timeout just loops back to
                // send the beat.
                val ev = withTimeoutOrNull(wait) { events.runConnectionEvent() } ?: continue
                eventOutcome(s, ev, cfg, socket)?.let { return it }
            }
        } finally {
            // Every exit cancels the socket and any entropy loop tied to it.
            socket.cancel()
            entropyJob?.cancel()
        }
    }

    private fun opened(s: LicenceSession, open: WsEvent.Open, via: Ingress, socket: WebSocket) {
        status.entropySupported = open.entropySupported
        eventsSupported = open.eventsSupported
        hbLocSupported = open.hbLocSupported
        // Marks the dialled arm reached, which resets alternations when it is still current.
        ingress.reached(via)
        lastNet = reader.netReport()
        markLicense(s.license.licenseId, PowLicenseSubstate.CONNECTED)
        syncIngressStatus()
        refreshAggregate()
        faultLog.sessionOpened(via)
        // A trust refresh fetches any newly issued certificate without holding up the session.
        if (open.trustRefresh) scope.launch { pickUpCertificate() }
        if (open.ffSupported && ffSettings().active) {
            // A net-state frame goes out only when the switch supports fault finding and the user
            // consented.
            FaultFindingWire.netState(lastNet!!, System.currentTimeMillis())?.let { socket.send(it.toByteString()) }
        }
        appEventsDiagnosticsSnapshot = rideAlong.diagnostics(eventsSupported)
    }

    /** One heartbeat: ping, the matching pong, then the signed validation POST. */
    private suspend fun heartbeat(s: LicenceSession, cfg: PowConfig, socket: WebSocket, events: Channel<WsEvent>): ConnectionOutcome? {
        val ts = System.currentTimeMillis()
        // The ping's timestamp is the key that matches its pong.
        socket.send(pingFrame(ts).toByteString())
        val pong: WireCodec.HeartbeatPong
        while (true) {
            // Each wait for the pong gets up to 15 s, and missing it reconnects. Other events,
            // including pongs for older pings, are handled normally and can end the connection.
            val ev = withTimeoutOrNull(PONG_TIMEOUT_MS) { events.heartbeatEvent() } ?: return ConnectionOutcome.RECONNECT
            val p = (ev as? WsEvent.Binary)?.let { WireCodec.parseHeartbeatPong(it.bytes) }
            if (p != null && p.timestampMs == ts) {
                pong = p
                break
            }
            eventOutcome(s, ev, cfg, socket)?.let { return it }
        }
        pong.tierCode?.let { code -> PowTrustTier.fromCode(code)?.let { status.trustTier = it } }
        pong.floorReason?.let {
            status.creditFloorCode = it
            status.creditFloorReason = PowFloorReason.name(it)
        }
        // The checksum binds device, user, licence, the pong's timestamp and the server's HMAC.
        // Its SHA-256 is signed for the validation POST.
        val checksum = WireCodec.sha256(
            WireCodec.checksumInput(WireCodec.uuidToBytes(cfg.deviceId), WireCodec.uuidToBytes(cfg.userId),
                cfg.license.licenseId, pong.timestampMs, pong.hmac),
        )
        val result = withContext(Dispatchers.IO) { heartbeatResult(cfg, checksum, heartbeatRawSignature(checksum)) }
        if (result.status in 200..299) {
            // Earning counts only when the beat is credited and no credit floor reason is set.
            status.isCurrentlyEarning = status.creditFloorReason == null
            status.license?.lastHeartbeatAt = ts
            // A beat is recorded as located when the pong carried a tier and a fix is known.
            if (pong.tierCode != null && lastFix != null) status.extendedTelemetryLastLocatedBeatAtMs = ts
            faultLog.beat(lastNet)
            sendBroadcast(Intent(ACTION_HEARTBEAT_CREDITED).setPackage(packageName)
                .putExtra("licenseId", cfg.license.licenseId).putExtra("timestamp", ts))
        } else {
            status.isCurrentlyEarning = false
            Log.w(TAG, "heartbeat not credited: HTTP ${result.status}")
        }
        publish()
        return null
    }

    /** The ping; with the location opcode when the switch takes it and extended telemetry is on. */
    private fun pingFrame(ts: Long): ByteArray {
        // The location form is used only when the switch takes it and extended telemetry is on.
        if (!hbLocSupported || !status.extendedTelemetryEnabled) return WireCodec.encodeHeartbeatPing(ts)
        val granted = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        status.extendedTelemetryPermissionGranted = granted
        val lm = getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        val issue = lm?.let { PowLocationSource.read(it) }
        status.extendedTelemetryLocationIssue = issue?.wire
        val now = SystemClock.elapsedRealtime()
        // The freshest fix by elapsed-realtime timestamp among the system's last known fixes and
        // the one kept here; null without permission.
        val fix = if (granted) (locationClient.lastKnownFixes() + listOfNotNull(lastFix)).maxByOrNull { it.timestampMs } else null
        val age = fix?.let { now - it.timestampMs }
        // A refresh starts only with permission, no location issue and no fix younger than an
        // hour; its fix arrives later through lastFix.
        if (granted && issue == null && (age == null || age > FIX_MAX_AGE_MS)) locationRefresher.refresh { lastFix = it }
        val code = LocationPingReason.code(true, granted, issue, locationRefresher.inFlight, locationRefresher.last, age, FIX_MAX_AGE_MS)
        // Device state is added to the diagnostics when no recent enough fix exists.
        locationDiagnosticsSnapshot = mapOf("locationPingReason" to code.toInt(), "locationRefresh" to locationRefresher.last.name.lowercase()) +
            (if (fix == null || age!! > FIX_MAX_AGE_MS) PowDeviceState.atFailure(this) else emptyMap())
        // Without a fix younger than FIX_MAX_AGE_MS, the location ping goes out with no
        // coordinates.
        if (fix == null || age!! > FIX_MAX_AGE_MS) return WireCodec.encodeHeartbeatLocPing(ts)
        lastFix = fix
        // Coordinates are scaled into the signed 16-bit range and truncated: latitude 45.0 gives
        // 45/90 × 32767 = 16383, and longitude -90.0 gives -16383.
        return WireCodec.encodeHeartbeatLocPing(
            ts,
            (fix.latitude / 90.0 * Short.MAX_VALUE).toInt().toShort(),
            (fix.longitude / 180.0 * Short.MAX_VALUE).toInt().toShort(),
        )
    }

    /** What one event means for the connection; null to keep going. */
    private suspend fun eventOutcome(s: LicenceSession, ev: WsEvent, cfg: PowConfig, socket: WebSocket): ConnectionOutcome? =
        when (ev) {
            is WsEvent.Open -> null
            is WsEvent.Binary -> {
                // A server frame is handled and the connection always goes on.
                frame(s, ev.bytes, cfg, socket)
                null
            }
            is WsEvent.Closed -> closeOutcome(s, ev.code)
            is WsEvent.Failure ->
                if (ev.httpCode == 401 || ev.httpCode == 403 || PowTlsAlerts.isCredentialAlert(ev.t)) ConnectionOutcome.REONBOARD
                else ConnectionOutcome.RECONNECT
        }

    private fun closeOutcome(s: LicenceSession, code: Int): ConnectionOutcome {
        // Licence-ending codes mark the licence LOST and stop. A duplicate connection and a lost
        // device claim both mean the licence is taken.
        val lost = when (code) {
            PowCloseCodes.DUPLICATE_CONNECTION, PowCloseCodes.DEVICE_CLAIM_LOST -> PowLostReason.LICENCE_TAKEN
            PowCloseCodes.REVOKED -> PowLostReason.REVOKED
            PowCloseCodes.LICENCE_INVALID -> PowLostReason.LICENCE_INVALID
            PowCloseCodes.LEASE_EXPIRED -> PowLostReason.LEASE_EXPIRED
            else -> null
        }
        if (lost != null) {
            markLicense(s.license.licenseId, PowLicenseSubstate.LOST, lost)
            refreshAggregate()
            return ConnectionOutcome.STOP
        }
        return when (code) {
            // App Check expiry or a verification demand onboards again, timestamp drift reconnects
            // with the backoff reset, and any other code just reconnects.
            PowCloseCodes.APPCHECK_EXPIRED, PowCloseCodes.VERIFICATION_REQUIRED -> ConnectionOutcome.REONBOARD
            PowCloseCodes.TIMESTAMP_DRIFT -> ConnectionOutcome.RESET_BACKOFF_RECONNECT
            else -> ConnectionOutcome.RECONNECT
        }
    }

    /** A binary frame the server sent outside a heartbeat. */
    private suspend fun frame(s: LicenceSession, bytes: ByteArray, cfg: PowConfig, socket: WebSocket) {
        when (WireCodec.frameOpcode(bytes)) {
            // A refresh request forces a new App Check token; when none can be had, through the
            // hourly cap or a failure, no answer is sent.
            WireCodec.OPCODE_REFRESH -> fetchAppCheckToken(forceRefresh = true)
                ?.let { socket.send(WireCodec.encodeRefreshResponse(it).toByteString()) }
            // A reseal drops the cached sealed result and sends a fresh one; without a sealer the
            // request is ignored.
            WireCodec.OPCODE_RESEAL -> trustSealer?.let { sealer ->
                sealer.invalidate()
                sealer.getSealedResult()?.let { socket.send(WireCodec.encodeResealResponse(it).toByteString()) }
            }
            // Frames that fail to parse are dropped without ending the session.
            WireCodec.OPCODE_ENTROPY -> WireCodec.parseEntropyControl(bytes)?.let { entropyControl(s, it, socket) }
            FaultFindingWire.OPCODE -> FaultFindingWire.parse(bytes)?.let { faultFinding(it, cfg, socket) }
            else -> Log.d(TAG, "frame ignored: ${bytes.size} B")
        }
    }

    private suspend fun entropyControl(s: LicenceSession, ctl: WireCodec.EntropyControl, socket: WebSocket) {
        status.entropySupported = true
        // The window arrives in seconds and is stored in milliseconds.
        status.entropyWindowMs = ctl.windowSec * 1000
        // Any earlier contribution loop stops before the new control applies.
        entropyJob?.cancel()
        if (!status.entropyEnabled) {
            s.notifyEntropyDisabled()
            publish()
            return
        }
        // Contributes once now if asked, then once per window while the window is positive and the
        // toggle stays on. windowSec 60 gives a chunk every 60 s; 0 gives at most the immediate
        // one.
        entropyJob = scope.launch {
            if (ctl.contributeNow) contribute(ctl.token, socket)
            while (ctl.windowSec > 0) {
                delay(ctl.windowSec * 1000)
                if (!status.entropyEnabled) break
                contribute(ctl.token, socket)
            }
        }
        publish()
    }

    private fun contribute(token: ByteArray, socket: WebSocket) {
        // A fresh random chunk for each contribution; the timestamp moves only when the socket
        // accepted the frame.
        val chunk = ByteArray(WireCodec.ENTROPY_CHUNK_SIZE).also { SecureRandom().nextBytes(it) }
        if (socket.send(WireCodec.encodeEntropyContribution(token, chunk).toByteString())) {
            status.entropyLastContributionAtMs = System.currentTimeMillis()
            publish()
        }
    }

    private fun setEntropy(enabled: Boolean) {
        status.entropyEnabled = enabled
        // The stored fault-finding toggle is kept as it is; only the entropy toggle changes.
        persistence.saveTaskToggles(PowPersistence.TaskToggles(enabled, persistence.loadFaultFindingEnabled()))
        if (!enabled) {
            entropyJob?.cancel()
            session?.let { scope.launch { it.notifyEntropyDisabled() } }
        }
        publish()
    }

    private fun faultFinding(f: FaultFindingFrame, cfg: PowConfig, socket: WebSocket) {
        when (f.kind) {
            // HELLO must verify under a root key. Its control hosts are remembered for control
            // checks, and a pending fault log is sent at once.
            FaultFindingWire.KIND_HELLO -> verified(cfg, f.payload)?.let { FfConfig.parse(it) }?.let {
                ffConfig = it
                faultLog.rememberControlHosts(it.control)
                sendFaultLog(cfg, socket)
            }
            FaultFindingWire.KIND_TASKS -> {
                // Tasks are refused without consent before their signature is checked.
                if (!ffSettings().active) return
                // A task needs a verified body, a prior HELLO config and the gate's RUN verdict.
                val task = verified(cfg, f.payload)?.let { FfTask.parse(it) } ?: return
                val settings = ffConfig ?: return
                val verdict = ffGate.admit(task, cfg.deviceId, System.currentTimeMillis())
                if (verdict != FfTaskGate.Verdict.RUN) {
                    Log.i(TAG, "fault finding: task ${task.taskId} refused ($verdict)")
                    return
                }
                // A task arriving while one is running is dropped.
                if (ffTaskRunning.compareAndSet(false, true)) {
                    scope.launch(Dispatchers.IO) { runFaultFindingTask(task, settings, socket) }
                }
            }
            // An ACK lets the fault log settle the reports it names.
            FaultFindingWire.KIND_ACK -> FaultLogAck.parse(f.payload)?.let { faultLog.ack(it) }
        }
    }

    /**
     * The body of server-signed fault-finding content, the envelope `{"body": base64, "sig": base64 of
     * raw r||s}`, when the signature (ECDSA P-256, SHA-256) verifies under one of the root keys; else null.
     */
    private fun verified(cfg: PowConfig, payload: ByteArray): ByteArray? = try {
        val env = org.json.JSONObject(String(payload, Charsets.UTF_8))
        // A body or signature that fails to decode becomes empty, and then fails verification.
        val body = FfBase64.decode(env.getString("body")) ?: ByteArray(0)
        val sig = FfBase64.decode(env.getString("sig")) ?: ByteArray(0)
        // Root keys may be separated by commas, spaces or newlines; with none configured, nothing
        // verifies and the result is null.
        val keys = cfg.ffRootKeys?.split(',', ' ', '\n')?.filter { it.isNotBlank() }.orEmpty()
        body.takeIf { keys.any { k -> FfCrypto.publicKey(k.trim())?.let { FfCrypto.verify(it, body, sig) } == true } }
    } catch (_: Exception) {
        null
    }

    /** [payload] in the same envelope, signed with this path's report key; null without one. */
    internal fun signedDeviceEnvelope(payload: ByteArray): ByteArray? = try {
        // Null when the path has no report key alias in the keystore. The DER signature is
        // converted to raw r||s, the same form as the server's envelope, and any exception is
        // logged and gives null.
        SigningKeyPolicy.reportAlias(status.path, AliasSelector)?.let { alias ->
            val sig = WireCodec.derToRawSignature(PowKeystore.signChecksum(alias, WireCodec.sha256(payload)))
            org.json.JSONObject().put("body", FfBase64.encode(payload)).put("sig", FfBase64.encode(sig))
                .toString().toByteArray(Charsets.UTF_8)
        }
    } catch (e: Exception) {
        Log.w(TAG, "device envelope: ${e.message}")
        null
    }

    private fun sendFaultLog(cfg: PowConfig, socket: WebSocket) {
        val report = faultLog.nextReport(cfg.deviceId) ?: return
        val frame = FaultFindingWire.encode(FaultFindingWire.KIND_FAULT_LOG, report.body.toByteArray(Charsets.UTF_8)) ?: return
        // The report is marked sent only when the socket accepted the frame.
        if (socket.send(frame.toByteString())) faultLog.reportSent(report)
    }

    /**
     * Stored settings with enabled replaced by the live toggle.
     */
    private fun ffSettings(): FaultFindingSettings =
        persistence.loadFaultFindingSettings().copy(enabled = status.extendedTelemetryEnabled)

    internal fun readFfDeviceState(): FfDeviceState {
        // A battery reading outside 0..100 becomes null. Data saver counts only in its ENABLED
        // status.
        val bm = getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return FfDeviceState(
            net = reader.netReport(),
            batteryPct = bm?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)?.takeIf { it in 0..100 },
            dataSaverRestricts = cm?.restrictBackgroundStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED,
            dataMode = persistence.loadFaultFindingSettings().dataMode,
            usedTodayMb = ffDataMeter.usedTodayMb(System.currentTimeMillis()),
        )
    }

    /** Runs one fault-finding check: DNS, then TCP, TLS and HTTP as far as its type goes. */
    private fun runFfCheck(check: FfCheck): FfCheckResult {
        val t0 = System.nanoTime()
        // Elapsed milliseconds since a nanoTime mark.
        fun ms(from: Long) = ((System.nanoTime() - from) / 1_000_000).toInt()
        var dnsMs: Int? = null
        var connectMs: Int? = null
        var tlsMs: Int? = null
        var ip: Int? = null
        // Decides how a socket timeout is classed in the catch below.
        var stage = "connect"
        return try {
            // Only the first resolved address is used, and its family sets ipVersion.
            val addr = InetAddress.getAllByName(check.host).first()
            dnsMs = ms(t0)
            ip = if (addr is Inet6Address) 6 else 4
            // A DNS check ends once the name resolves.
            if (check.type == FfCheck.TYPE_DNS) return FfCheckResult(check.checkId, FfCheckResult.UP, FfCheckResult.CLASS_NONE, dnsMs = dnsMs, ipVersion = ip)
            val t1 = System.nanoTime()
            Socket().use { raw ->
                raw.connect(InetSocketAddress(addr, check.port), check.timeoutMs)
                connectMs = ms(t1)
                if (check.type == FfCheck.TYPE_TCP) return FfCheckResult(check.checkId, FfCheckResult.UP, FfCheckResult.CLASS_NONE, null, dnsMs, connectMs, ipVersion = ip)
                // Read timeout for the TLS handshake that follows.
                raw.soTimeout = check.timeoutMs
                // TLS runs for TLS checks and for HTTP checks with an https scheme. The hostname
                // is verified after the handshake, since a bare SSLSocket does not check it.
                if (check.type == FfCheck.TYPE_TLS || check.scheme == "https") {
                    val t2 = System.nanoTime()
                    val ssl = (SSLSocketFactory.getDefault() as SSLSocketFactory).createSocket(raw, check.host, check.port, false) as SSLSocket
                    ssl.startHandshake()
                    if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(check.host, ssl.session)) {
                        throw javax.net.ssl.SSLPeerUnverifiedException("hostname")
                    }
                    tlsMs = ms(t2)
                }
            }
            // A TLS check is up once the handshake and hostname check passed.
            if (check.type == FfCheck.TYPE_TLS) return FfCheckResult(check.checkId, FfCheckResult.UP, FfCheckResult.CLASS_NONE, null, dnsMs, connectMs, tlsMs, ipVersion = ip)
            // From here a socket timeout counts as a response timeout; earlier failures go to
            // FfControlCheck.classify.
            stage = "response"
            val t3 = System.nanoTime()
            // A fresh client whose total call time is the check's timeout; the HTTP request opens
            // its own connection.
            val client = OkHttpClient.Builder().callTimeout(check.timeoutMs.toLong(), TimeUnit.MILLISECONDS).build()
            val req = Request.Builder().url("${check.scheme}://${check.host}:${check.port}${check.path}")
                .header("User-Agent", ffConfig?.userAgent?.takeIf { it.isNotBlank() } ?: PowApi.buildUserAgent(versionName)).build()
            client.newCall(req).execute().use { resp ->
                val (verdict, cls) = FfCheckResult.httpVerdict(resp.code, resp.headers.names(), ffConfig?.challengeHeaders.orEmpty(), check.expectFrom, check.expectTo)
                FfCheckResult(check.checkId, verdict, cls, null, dnsMs, connectMs, tlsMs, ms(t3), resp.code, ip)
            }
        } catch (t: Throwable) {
            val cls = if (stage == "response" && t is SocketTimeoutException) FfCheckResult.CLASS_RESPONSE_TIMEOUT else FfControlCheck.classify(t)
            FfCheckResult(check.checkId, FfCheckResult.DOWN, cls, null, dnsMs, connectMs, tlsMs, ipVersion = ip)
        }
    }

    private fun sendAppEventIfDue(cfg: PowConfig, socket: WebSocket) {
        // App events need the switch's support, and rideAlong must give a reason for this time and
        // connection type.
        if (!eventsSupported) return
        val type = reader.connectionType()
        val now = SystemClock.elapsedRealtime()
        val reason = rideAlong.reason(now, type) ?: return
        val envelope = AppEvents.envelope(
            AppEvents.EVENT_NETWORK_STATE,
            reader.snapshot().toJson().put("reason", reason),
            cfg.deviceId,
            PowDeviceContext.buildIdentity(this, versionName),
            persistence.loadAppContext(),
            PowConsentSnapshot(status.extendedTelemetryEnabled, licensing = true, faultFinding = persistence.loadFaultFindingSettings().consented),
            System.currentTimeMillis(),
            TimeZone.getDefault(),
        )
        val frame = WireCodec.encodeAppEvent(envelope.toString().toByteArray(Charsets.UTF_8)) ?: return
        // rideAlong notes the send only when the socket took the frame.
        if (socket.send(frame.toByteString())) rideAlong.noteSent(now, type)
        appEventsDiagnosticsSnapshot = rideAlong.diagnostics(eventsSupported)
    }

    // ── Status, notification, keep-alive ────────────────────────────────────────────────────

    private fun publish() {
        // Derived from startedAtElapsedMs, so onDestroy's null makes the last snapshot show
        // stopped; the notification is refreshed only while running.
        status.isRunning = startedAtElapsedMs != null
        val snapshot = status.copySnapshot()
        latestStatus = snapshot
        sendBroadcast(Intent(ACTION_STATE_CHANGED).setPackage(packageName).putExtra("statusJson", snapshot.toJson().toString()))
        if (snapshot.isRunning) {
            (getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)
                ?.notify(PowSharedNotification.NOTIFICATION_ID, buildNotification())
        }
    }

    private fun buildNotification(): Notification {
        val copy = PowNotificationCopy.forStatus(status)
        val guest = PowSharedNotification.currentGuest()
        // A guest line, when present, is appended below the status text.
        val text = guest?.let { "${copy.text}\n${it.label}: ${it.line}" } ?: copy.text
        val launch = packageManager.getLaunchIntentForPackage(packageName)?.let {
            PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        }
        // A guest's action button is added only when the guest has an action title.
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(copy.title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setSmallIcon(io.jaldelio.app.R.drawable.notification_icon)
            .setOngoing(true)
            .setContentIntent(launch)
            .apply { if (guest?.actionTitle != null) addAction(0, guest.actionTitle, guest.actionIntent) }
            .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
            .build()
    }

    private fun startForegroundNotification() {
        // Channels exist from Android 8; from Android 10 the data-sync foreground type is
        // declared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Proof of Work status", NotificationManager.IMPORTANCE_LOW).apply { setShowBadge(false) },
            )
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(PowSharedNotification.NOTIFICATION_ID, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
            } else {
                startForeground(PowSharedNotification.NOTIFICATION_ID, buildNotification())
            }
        } catch (e: Exception) {
            // A failed promotion is logged instead of thrown, so the command still runs.
            Log.e(TAG, "startForeground failed: ${e.message}")
        }
    }

    /** The periodic keep-alive that respawns the service when the system killed it. */
    private fun enqueueKeepAlive() {
        try {
            // KEEP leaves an already queued keep-alive in place, so repeated creates do not
            // restart its 15-minute period, the shortest WorkManager allows.
            WorkManager.getInstance(this).enqueueUniquePeriodicWork(
                PowKeepAliveWorker.UNIQUE_WORK_NAME,
                ExistingPeriodicWorkPolicy.KEEP,
                PeriodicWorkRequest.Builder(PowKeepAliveWorker::class.java, 15, TimeUnit.MINUTES).build(),
            )
        } catch (e: Exception) {
            Log.w(TAG, "keep-alive not scheduled: ${e.message}")
        }
    }

    /**
     * Blocks the calling thread until the block finishes on the IO dispatcher.
     */
    private fun <T> runBlockingIo(block: suspend (CoroutineScope) -> T): T =
        kotlinx.coroutines.runBlocking(Dispatchers.IO) { block(this) }

    /**
     * Rate-limited path 1 challenges seen by this service instance.
     */
    private var path1RateLimited = 0

    companion object {
        private const val TAG = "PowService"
        private const val CHANNEL_ID = "pow_status"
        const val ACTION_STATE_CHANGED = "expo.modules.pow.STATE_CHANGED"
        const val ACTION_PATH_CHANGED = "expo.modules.pow.PATH_CHANGED"
        const val ACTION_HEARTBEAT_CREDITED = "expo.modules.pow.HEARTBEAT_CREDITED"
        const val ACTION_JWT_REFRESH_REQUIRED = "expo.modules.pow.JWT_REFRESH_REQUIRED"
        const val ACTION_UPDATE_JWT = "expo.modules.pow.UPDATE_JWT"
        const val ACTION_CHECK_DEVICE_SUPPORT = "expo.modules.pow.CHECK_DEVICE_SUPPORT"
        const val ACTION_RETRY = "expo.modules.pow.RETRY"
        const val ACTION_SET_ENTROPY = "expo.modules.pow.SET_ENTROPY"
        const val ACTION_SET_EXTENDED_TELEMETRY = "expo.modules.pow.SET_EXTENDED_TELEMETRY"
        private const val JWT_REJECTED = "jwt_unauthorized"
        private const val APPCHECK_FAILURE_LIMIT = 3
        const val HEARTBEAT_INTERVAL_MS = 30_000L
        private const val CONNECT_TIMEOUT_MS = 20_000L
        private const val PONG_TIMEOUT_MS = 15_000L
        /**
         * One hour.
         */
        private const val FIX_MAX_AGE_MS = 60 * 60 * 1000L

        /** Bind refusals: the status the switch answers with, and the reason when its body names none. */
        private val BIND_REFUSED = mapOf(
            403 to PowLostReason.REVOKED,
            404 to PowLostReason.LICENCE_INVALID,
            409 to PowLostReason.LICENCE_TAKEN,
            410 to PowLostReason.LEASE_EXPIRED,
        )

        /**
         * Reads error, then reason when error is blank; a non-JSON body or an unknown wire name
         * gives null.
         */
        private fun lostReason(body: String): PowLostReason? = try {
            val o = org.json.JSONObject(body)
            val wire = o.optString("error").ifBlank { o.optString("reason") }
            PowLostReason.entries.firstOrNull { it.wire == wire }
        } catch (_: Exception) {
            null
        }

        /**
         * The last published snapshot, readable without binding to the service.
         */
        @Volatile var latestStatus: PowServiceStatus = PowServiceStatus.stopped()
            private set

        /**
         * Set by markIntentionalShutdown and cleared by an explicit start; onDestroy reads it to
         * choose between clearing the restart config and asking for a restart.
         */
        @Volatile private var intentionalShutdown = false

        /**
         * Set in onCreate and cleared in onDestroy.
         */
        @Volatile private var startedAtElapsedMs: Long? = null

        @Volatile var lastStartSource: String? = null
            private set

        /**
         * Written by pingFrame on each location ping.
         */
        @Volatile var locationDiagnosticsSnapshot: Map<String, Any?> = emptyMap()
            private set

        @Volatile var appEventsDiagnosticsSnapshot: Map<String, Any?> = RideAlongPolicy.idleDiagnostics()
            private set

        /** stop() calls this first: the service that goes down now must not be brought back. */
        fun markIntentionalShutdown() {
            intentionalShutdown = true
        }

        fun wasIntentionallyShutDown(): Boolean = intentionalShutdown

        /**
         * Null while no instance is running.
         */
        fun uptimeMs(): Long? = startedAtElapsedMs?.let { SystemClock.elapsedRealtime() - it }
    }
}
