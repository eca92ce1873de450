package expo.modules.ugrid

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat

import expo.modules.pow.BackoffPolicy
import expo.modules.pow.PowSharedNotification

import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

/**
 * Ugrid's own foreground service. It runs the bundled `libugridnode.so`
 * binary as a child process, applies the network policy, relaunches the
 * node with backoff after it exits and shares the foreground notification
 * with Proof of Work while that is running.
 */
class UgridService : Service() {

    companion object {
        const val ACTION_START = "expo.modules.ugrid.START"
        const val ACTION_STOP = "expo.modules.ugrid.STOP"
        const val ACTION_OPT_OUT = "expo.modules.ugrid.OPT_OUT"
        const val ACTION_SET_CONTROLS = "expo.modules.ugrid.SET_CONTROLS"

        const val EXTRA_CONFIG_JSON = "configJson"
        const val EXTRA_ENROLMENT_TOKEN = "enrolmentToken"
        const val EXTRA_ALLOW_CELLULAR = "allowCellular"
        const val EXTRA_MAX_MBPS = "maxMbps"
        const val EXTRA_MONTHLY_CAP_GB = "monthlyCapGb"

        const val NOTIFICATION_ID = 51900
        const val CHANNEL_ID = "ugrid_status"

        /** The shipped node binary, relative to the app's native library dir. */
        const val BINARY = "libugridnode.so"

        private const val TAG = "UgridService"
        private const val TAG_NODE = "ugridnode"

        /** Grace after signalling the node before we force-kill it. */
        private const val DRAIN_GRACE_MS = 15_000L

        /** SIGUSR1 - the node's graceful-shutdown signal, sent on opt-out. */
        private const val SIGUSR1 = 10

        /**
         * This is static, so readers outside the service see the last status even when no instance
         * is running.
         */
        @Volatile
        var latestStatus: UgridStatus = UgridStatus()

        @Volatile
        var listener: ((UgridStatus) -> Unit)? = null

        /** Fired with the enrolment id once the node has reported its device key. */
        @Volatile
        var identityListener: ((String) -> Unit)? = null

        /** True when the bundled binary is present in this build. */
        fun isBinaryPresent(context: Context): Boolean {
            val libDir = context.applicationInfo.nativeLibraryDir
            return File(libDir, BINARY).exists()
        }
    }

    private lateinit var persistence: UgridPersistence
    private val main = Handler(Looper.getMainLooper())

    @Volatile private var status: UgridStatus = UgridStatus()
    @Volatile private var process: Process? = null
    @Volatile private var processPid: Int? = null
    @Volatile private var generation = 0
    @Volatile private var stopping = false

    private var config: UgridConfig? = null
    private var wakeLock: PowerManager.WakeLock? = null
    private var wifiLock: WifiManager.WifiLock? = null
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    private var restartAttempt = 0
    private var restartRunnable: Runnable? = null
    @Volatile private var connectionType: String = "unknown"
    private var networkAllowed = false
    private var needsEnrolment = false
    private var foregroundId = 0
    private var lastStderr: String? = null

    // "Sharing is on" guest row for the host (PoW) notification, or null when
    // the current status has no guest copy.
    private val guestProvider: () -> PowSharedNotification.Guest? = {
        UgridNotificationCopy.guestFor(status)?.let {
            PowSharedNotification.Guest(it.label, it.line, "Stop sharing", stopIntent())
        }
    }

    // Reported by the shared notification when the host changes; re-posts our
    // own foreground notification while we are still in the foreground.
    private val hostListener: (Boolean) -> Unit = {
        main.post {
            if (foregroundId != 0 && !stopping) startForegroundNotification()
        }
    }

    override fun onCreate() {
        super.onCreate()
        persistence = UgridPersistence(this)
        PowSharedNotification.guestProvider = guestProvider
        PowSharedNotification.hostListener = hostListener
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Promote to foreground on every start.
        startForegroundNotification()

        when (intent?.action) {
            ACTION_STOP -> { stopEverything(); return START_NOT_STICKY }
            ACTION_OPT_OUT -> { optOut(); return START_NOT_STICKY }
            // A non-null action implies a non-null intent.
            ACTION_SET_CONTROLS -> {
                applyControls(intent!!)
                // While sharing is off the controls are only stored, and the service doesn't stay.
                if (persistence.isEnabled()) return START_STICKY
                stopSelfClean(); return START_NOT_STICKY
            }
        }

        // After a sticky restart the intent is null, so the persisted config is used.
        val cfg = intent?.getStringExtra(EXTRA_CONFIG_JSON)?.let { UgridConfig.fromJson(it) }
            ?: persistence.loadConfig()
        if (cfg == null) {
            publish(UgridStatus(state = "error", lastError = "no_configuration"))
            stopSelfClean()
            return START_NOT_STICKY
        }

        // A fresh enrolment token from the bridge.
        intent?.getStringExtra(EXTRA_ENROLMENT_TOKEN)?.takeIf { it.isNotBlank() }?.let {
            persistence.saveEnrolmentToken(it)
            needsEnrolment = false
            restartAttempt = 0
        }

        begin(cfg)
        return START_STICKY
    }

    override fun onDestroy() {
        Log.i(TAG, "onDestroy")
        cancelRestart()
        unregisterNetworkCallback()
        stopProcess()
        releaseLocks()
        foregroundId = 0
        // These are cleared only if they are still ours, since another instance may have installed
        // its own.
        if (PowSharedNotification.guestProvider === guestProvider)
            PowSharedNotification.guestProvider = null
        if (PowSharedNotification.hostListener === hostListener)
            PowSharedNotification.hostListener = null
        PowSharedNotification.refresh()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    // -----------------------------------------------------------------------
    // Lifecycle
    // -----------------------------------------------------------------------

    private fun begin(cfg: UgridConfig) {
        // A different enrolment id means a different node identity.
        val previous = config
        // config is null in a fresh service instance, so an identity change is detected only
        // between starts handled by the same instance.
        if (previous != null && previous.enrolmentId != cfg.enrolmentId) {
            Log.i(TAG, "enrolment changed, replacing node identity")
            stopProcess()
            persistence.clearDeviceKey()
        }

        config = cfg
        persistence.saveConfig(cfg)
        persistence.setEnabled(true)
        stopping = false
        acquireLocks()

        // A repeated START while the node is running keeps its current state instead of resetting
        // it to "starting".
        publish(status.copy(state = if (process == null) "starting" else status.state, running = process != null,
            hasIdentity = persistence.hasDeviceKey(cfg.enrolmentId), lastError = null))
        registerNetworkCallback()
    }

    private fun applyControls(intent: Intent) {
        // Extras absent from the intent are passed as null to withControls.
        val cfg = config ?: persistence.loadConfig() ?: return
        val next = cfg.withControls(
            allowCellular = if (intent.hasExtra(EXTRA_ALLOW_CELLULAR)) intent.getBooleanExtra(EXTRA_ALLOW_CELLULAR, cfg.allowCellular) else null,
            maxMbps = if (intent.hasExtra(EXTRA_MAX_MBPS)) intent.getIntExtra(EXTRA_MAX_MBPS, cfg.maxMbps) else null,
            monthlyCapGb = if (intent.hasExtra(EXTRA_MONTHLY_CAP_GB)) intent.getIntExtra(EXTRA_MONTHLY_CAP_GB, cfg.monthlyCapGb) else null,
        )
        if (next != cfg) {
            config = next
            persistence.saveConfig(next)
            // The environment is set once per launch. Restart the process so
            // the new controls take effect now.
            if (process != null) {
                // Bumping the generation in stopProcess means this deliberate exit is ignored by
                // onProcessExit. evaluateNetwork below then relaunches with the new controls, or
                // waits if, for example, cellular was just disallowed while on cellular.
                stopProcess()
            }
            if (persistence.isEnabled()) evaluateNetwork(currentCapabilities())
        }
    }

    private fun stopEverything() {
        // This is set first so that network callbacks and exit handlers already queued on the main
        // thread do nothing once they run.
        stopping = true
        cancelRestart()
        unregisterNetworkCallback()
        persistence.setEnabled(false)
        stopProcess()
        releaseLocks()
        publish(
            UgridStatus(state = "stopped",
                hasIdentity = config?.let { persistence.hasDeviceKey(it.enrolmentId) } ?: false)
        )
        stopSelfClean()
    }

    /**
     * Opt-out / withdraw.
     *
     * Sends SIGUSR1, the node's graceful-shutdown signal, and waits up to
     * DRAIN_GRACE_MS for it to exit before force-killing. Without a PID, or
     * when the signal fails, the process is destroyed instead. Afterwards all
     * stored identity and configuration is wiped.
     */
    private fun optOut() {
        stopping = true
        cancelRestart()
        unregisterNetworkCallback()
        // Signal and wait off the main thread; the drain can take up to
        // DRAIN_GRACE_MS.
        val proc = process
        val pid = processPid
        // This is cleared before the drain thread starts. With stopping also true, nothing else
        // will signal or relaunch this process while it drains.
        process = null
        generation++ // make any late lines from the draining process inert

        Thread({
            if (proc != null) {
                if (pid != null) {
                    try {
                        android.os.Process.sendSignal(pid, SIGUSR1)
                    } catch (e: Exception) {
                        Log.w(TAG, "SIGUSR1 failed, falling back to SIGTERM: ${e.message}")
                        proc.destroy()
                    }
                } else {
                    // No PID yet (very early opt-out) - destroy() instead.
                    proc.destroy()
                }
                val drained = awaitExit(proc, DRAIN_GRACE_MS)
                if (!drained) {
                    forceKill(proc)
                }
            }
            // Identity and config are wiped only after the node has exited or been force-killed,
            // up to DRAIN_GRACE_MS (15 s) later. This also runs when there was no process at all.
            main.post {
                // A start that arrived during the drain owns the service again.
                if (!stopping) return@post
                persistence.wipeAll()
                config = null
                releaseLocks()
                publish(UgridStatus(state = "stopped"))
                stopSelfClean()
            }
        }, "ugrid-optout").start()
    }

    // -----------------------------------------------------------------------
    // Network policy
    // -----------------------------------------------------------------------

    private fun registerNetworkCallback() {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (networkCallback == null) {
            val cb = object : ConnectivityManager.NetworkCallback() {
                override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
                    // Callbacks arrive off the main thread. Posting them keeps config, process and
                    // the restart state touched from the main looper only.
                    main.post { if (!stopping) evaluateNetwork(caps) }
                }
                override fun onLost(network: Network) {
                    main.post { if (!stopping) evaluateNetwork(null) }
                }
            }
            try {
                cm.registerDefaultNetworkCallback(cb)
                networkCallback = cb
            } catch (e: Exception) {
                Log.w(TAG, "network callback registration failed: ${e.message}")
            }
        }
        // The network is evaluated now, even if registration failed. This launches the node right
        // away when the network is allowed.
        evaluateNetwork(currentCapabilities())
    }

    private fun unregisterNetworkCallback() {
        val cb = networkCallback ?: return
        networkCallback = null
        try {
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            cm.unregisterNetworkCallback(cb)
        } catch (_: Exception) {
        }
    }

    private fun currentCapabilities(): NetworkCapabilities? {
        return try {
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val active: Network = cm.activeNetwork ?: return null
            cm.getNetworkCapabilities(active)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Order matters: a network that reports both Wi-Fi and cellular transports counts as "wifi".
     * It is then allowed even when allowCellular is false.
     */
    private fun connectionTypeOf(caps: NetworkCapabilities?): String = when {
        caps == null -> "none"
        caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
        caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
        caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
        else -> "unknown"
    }

    private fun evaluateNetwork(caps: NetworkCapabilities?) {
        val cfg = config ?: return
        val type = connectionTypeOf(caps)
        val allowed = when (type) {
            "wifi" -> true
            "ethernet" -> true
            "cellular" -> cfg.allowCellular
            else -> false
        }
        // This is compared before connectionType is overwritten. The initial value is "unknown",
        // so the first evaluation always counts as changed, but process is null then and the
        // launch branch is taken instead.
        val transportChanged = type != connectionType
        connectionType = type
        networkAllowed = allowed
        // connectionType and networkAllowed are updated even while stopping, so a later begin()
        // starts from the real network state. Only the launch and stop actions are skipped.
        if (stopping) return
        if (!allowed) {
            cancelRestart()
            // The pending backoff relaunch is cancelled first, so it cannot fire while the network
            // is disallowed.
            if (process != null) stopProcess()
            publish(status.copy(state = "waiting_network", running = false, connected = false,
                connectionType = type))
        } else if (process == null) {
            launchProcess()
        } else if (transportChanged) {
            // The transport switched while the client was running; restart it.
            Log.i(TAG, "transport changed to $type, restarting the client")
            // stopProcess clears process at once and drains the old node on a background thread.
            // That lets launchProcess pass its process != null guard right away, so the new node
            // may start before the old one has exited.
            stopProcess()
            launchProcess()
        }
    }

    // -----------------------------------------------------------------------
    // Process launch / IO
    // -----------------------------------------------------------------------

    /** Builds the node's environment and launches the binary. */
    private fun launchProcess() {
        val cfg = config ?: return
        // This guards against a double launch from both the network callback and the restart
        // runnable.
        if (process != null || stopping) return
        cancelRestart()

        val libDir = applicationInfo.nativeLibraryDir
        val binary = File(libDir, BINARY)
        if (!binary.exists()) {
            publish(status.copy(state = "error", running = false, lastError = "binary_missing"))
            return
        }

        val deviceKey = persistence.loadDeviceKey(cfg.enrolmentId)
        val enrolmentToken = persistence.loadEnrolmentToken()
        // Without a token we can only start with a saved identity that has
        // not been flagged as needing a new enrolment.
        if (enrolmentToken == null && (deviceKey == null || needsEnrolment)) {
            publish(status.copy(state = "error", running = false, connected = false,
                hasIdentity = deviceKey != null, lastError = "enrolment_required"))
            return
        }

        val env = UgridEnv.build(
            config = cfg,
            deviceKey = deviceKey,
            enrolmentToken = enrolmentToken,
            connectionType = connectionType,
            appVersion = "Android ${Build.VERSION.RELEASE}",
            monthlyUsage = persistence.loadMonthlyUsage(),
        )

        // Each launch gets a new generation number. The reader and exit threads capture it, and
        // their main-thread work is dropped once it no longer matches. Because stopProcess and
        // optOut also bump it, output and exit codes from a process being torn down never touch
        // the current status.
        val gen = ++generation
        try {
            // The shell prints its own PID and then execs the binary in place,
            // so the reported PID is the node's.
            val pb = ProcessBuilder(
                "/system/bin/sh", "-c",
                "echo PID \$\$; exec \"\$0\"",
                binary.absolutePath,
            )
            pb.environment().putAll(env)

            // The PID is cleared before start so that optOut cannot signal the previous node's
            // PID. It is filled in only when the stdout reader sees the shell's "PID" line for
            // this same generation.
            processPid = null
            val proc = pb.start()
            process = proc
            publish(status.copy(state = "connecting", running = true, connected = false,
                connectionType = connectionType, hasIdentity = deviceKey != null, lastError = null))

            // stdout: read lines and parse the machine-readable contract.
            Thread({ readStdout(proc, cfg.enrolmentId, gen) }, "ugrid-stdout").apply { isDaemon = true; start() }
            // stderr: log each line and keep the latest one for exit reports.
            Thread({ readStderr(proc) }, "ugrid-stderr").apply { isDaemon = true; start() }

            // Exit waiter thread - Process.waitFor() is blocking.
            Thread({
                val code = try {
                    // An interrupted wait is reported as exit code -1.
                    proc.waitFor()
                } catch (_: InterruptedException) {
                    -1
                }
                // The exit is handed to the main thread, where onProcessExit checks the
                // generation.
                main.post { onProcessExit(gen, code) }
            }, "ugrid-wait").apply { isDaemon = true; start() }
        } catch (e: Exception) {
            // A failed launch schedules no restart, because only onProcessExit posts the backoff
            // runnable. A later network change or start command retries.
            process = null
            Log.e(TAG, "launch failed: ${e.message}")
            publish(status.copy(state = "error", running = false, lastError = "launch_failed: ${e.message}"))
        }
    }

    private fun readStdout(proc: Process, enrolmentId: String, gen: Int) {
        try {
            BufferedReader(InputStreamReader(proc.inputStream)).use { reader ->
                reader.lineSequence().forEach { line ->
                    when (val o = UgridOutput.parse(line)) {
                        is UgridOutput.Pid -> {
                            if (gen == generation) processPid = o.pid
                        }
                        is UgridOutput.DeviceKey -> {
                            // The key is saved from the reader thread whatever the generation is.
                            // Only the status update and the identity callback are gated on the
                            // current generation.
                            persistence.saveDeviceKey(enrolmentId, o.keyB64)
                            main.post {
                                if (gen == generation) {
                                    // The node now has a saved identity.
                                    publish(status.copy(hasIdentity = true))
                                    identityListener?.invoke(enrolmentId)
                                }
                            }
                        }
                        is UgridOutput.Status -> {
                            main.post {
                                if (gen != generation) return@post
                                // The service's own transport view overrides whatever the node
                                // reported.
                                val merged = status.mergeNodeStatus(o.json).copy(connectionType = connectionType)
                                // Persist the meter if it was available.
                                merged.monthlyPeriod?.let {
                                    persistence.saveMonthlyUsage(UgridMonthlyUsage(it, merged.monthlyBytes))
                                }
                                if (merged.connected) {
                                    // A successful connection resets the backoff, so the next
                                    // crash waits BackoffPolicy.delayMs(1) again instead of a
                                    // longer step.
                                    restartAttempt = 0
                                    needsEnrolment = false
                                    // Connected: the enrolment token is no longer needed.
                                    persistence.clearEnrolmentToken()
                                } else if (merged.state == "error" &&
                                    merged.lastError?.contains("ERR_INVALID_ENROLMENT_TOKEN") == true
                                ) {
                                    // The node refuses the token. A stored token is
                                    // dropped; with none left, a new enrolment is needed.
                                    if (persistence.loadEnrolmentToken() != null) {
                                        persistence.clearEnrolmentToken()
                                    } else {
                                        needsEnrolment = true
                                    }
                                }
                                publish(merged)
                            }
                        }
                        is UgridOutput.DeviceId -> {
                            // Not expected, since PG_DEVICE_ID is set in the environment.
                            Log.i(TAG, "client generated a device id (unexpected: PG_DEVICE_ID is set)")
                        }
                        is UgridOutput.Other -> {
                            if (o.line.isNotBlank()) Log.i(TAG_NODE, o.line)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "stdout reader ended: ${e.message}")
        }
    }

    private fun readStderr(proc: Process) {
        try {
            BufferedReader(InputStreamReader(proc.errorStream)).use { reader ->
                reader.lineSequence().forEach { line ->
                    Log.i(TAG_NODE, line)
                    // The line is truncated to 200 characters and written on the main thread. It
                    // is never reset, so an exit report may quote a line from an earlier run.
                    main.post { lastStderr = line.take(200) }
                }
            }
        } catch (_: Exception) {
        }
    }

    private fun onProcessExit(gen: Int, code: Int) {
        // A stale generation means this exit came from a process that stopProcess or optOut
        // already replaced. Ignoring it keeps an intended stop from counting as a crash and
        // scheduling a backoff relaunch.
        if (gen != generation) return
        process = null
        Log.i(TAG, "client exited with $code")
        if (stopping) return

        if (!networkAllowed) {
            publish(status.copy(state = "waiting_network", connected = false, running = false))
            return
        }
        // No backoff relaunch while enrolment is required. A non-blank EXTRA_ENROLMENT_TOKEN in
        // onStartCommand clears this flag and resets restartAttempt.
        if (needsEnrolment) {
            publish(status.copy(state = "error", lastError = "enrolment_required", running = false, connected = false))
            return
        }

        // Back off before relaunching.
        restartAttempt++
        val delayMs = BackoffPolicy.delayMs(restartAttempt)
        val reason = lastStderr?.let { ": $it" } ?: ""
        publish(status.copy(state = "exited", connected = false, running = false,
            restartCount = restartAttempt, lastError = "exit $code$reason"))

        val r = Runnable {
            restartRunnable = null
            // Conditions are checked again because a stop, a network loss or a manual launch may
            // have happened during the backoff delay.
            if (!stopping && process == null && networkAllowed) launchProcess()
        }
        restartRunnable = r
        main.postDelayed(r, delayMs)
    }

    private fun cancelRestart() {
        restartRunnable?.let { main.removeCallbacks(it) }
        restartRunnable = null
    }

    /**
     * Stops the node with destroy(), force-killing it when it has not exited
     * within DRAIN_GRACE_MS. Unlike opt-out, the identity is kept.
     */
    private fun stopProcess() {
        val p = process ?: return
        process = null
        generation++

        Thread({
            try {
                p.destroy()
                val drained = awaitExit(p, DRAIN_GRACE_MS)
                if (!drained) {
                    forceKill(p)
                }
            } catch (_: Exception) {
                forceKill(p)
            }
        }, "ugrid-stop").start()
    }

    private fun forceKill(p: Process) {
        try {
            // destroyForcibly exists only from API 26. Below that, destroy is the strongest
            // option.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) p.destroyForcibly() else p.destroy()
        } catch (_: Exception) {
        }
    }

    /** `waitFor` semantics with a timeout - polls exitValue at 100 ms. */
    private fun awaitExit(p: Process, timeoutMs: Long): Boolean {
        // exitValue throws IllegalThreadStateException while the process runs. With 15 000 ms and
        // 100 ms sleeps, that is about 150 polls.
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            try {
                p.exitValue()
                return true
            } catch (e: IllegalThreadStateException) {
                Thread.sleep(100)
            }
        }
        return false
    }

    // -----------------------------------------------------------------------
    // Locks
    // -----------------------------------------------------------------------

    @SuppressLint("WakelockTimeout")
    private fun acquireLocks() {
        // Idempotent: do not acquire again while the wake lock is held.
        if (wakeLock?.isHeld == true) return
        try {
            val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
            // PARTIAL_WAKE_LOCK keeps only the CPU running, screen may be off.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "$packageName:UgridWakelock").apply {
                // Not reference counted, so a single release in releaseLocks drops the lock
                // however many times it was acquired.
                setReferenceCounted(false)
                acquire()
            }
            val wm = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            @Suppress("DEPRECATION")
            wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "$packageName:UgridWifiLock").apply {
                setReferenceCounted(false)
                acquire()
            }
        } catch (e: Exception) {
            Log.e(TAG, "lock acquire failed: ${e.message}")
        }
    }

    private fun releaseLocks() {
        try {
            // Releasing a lock that is not held throws, hence the isHeld check.
            wakeLock?.takeIf { it.isHeld }?.release()
            wifiLock?.takeIf { it.isHeld }?.release()
        } catch (_: Exception) {
        }
        wakeLock = null
        wifiLock = null
    }

    // -----------------------------------------------------------------------
    // Status + foreground notification
    // -----------------------------------------------------------------------

    private fun publish(next: UgridStatus) {
        status = next
        latestStatus = next
        // With foregroundId 0 no notification is posted, but the listener below still receives
        // every status.
        if (foregroundId != 0) {
            // Id 1 means we are in the foreground with the shared host notification.
            if (foregroundId == 1 && PowSharedNotification.isHostAlive) {
                // The host (PoW) notification carries our row; refresh it.
                PowSharedNotification.refresh()
            } else {
                try {
                    (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(
                        NOTIFICATION_ID,
                        buildNotification(UgridNotificationCopy.forStatus(next)),
                    )
                } catch (_: Exception) {
                }
            }
        }
        listener?.invoke(next)
    }

    private fun startForegroundNotification() {
        // Low-importance channel without badge, vibration or lights.
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, "Ugrid sharing status", NotificationManager.IMPORTANCE_LOW).apply {
                setShowBadge(false)
                enableVibration(false)
                enableLights(false)
                description = "Shows whether your connection is currently shared (used when Proof of Work is not running)"
            }
            nm.createNotificationChannel(channel)
        }

        // When the shared PoW notification is available, go foreground with it
        // (id 1) instead of posting our own.
        val host = PowSharedNotification.build()
        // An id of 1 marks the shared host notification. publish and stopSelfClean both test for
        // that value.
        val id = if (host != null) 1 else NOTIFICATION_ID
        val notification = host ?: buildNotification(UgridNotificationCopy.forStatus(status))

        // Typed start on API 34+, with an untyped retry if that fails.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
            } else {
                startForeground(id, notification)
            }
        } catch (t: Throwable) {
            Log.w(TAG, "startForeground with type failed, retrying untyped: ${t.message}")
            try {
                startForeground(id, notification)
            } catch (t2: Throwable) {
                Log.e(TAG, "startForeground failed: ${t2.message}")
            }
        }
        // This is recorded even if both startForeground attempts threw.
        foregroundId = id
    }

    /** PendingIntent that sends ACTION_STOP to this service. Used for the
     *  notification's stop action and for the guest row. */
    private fun stopIntent(): PendingIntent {
        val intent = Intent(this, UgridService::class.java).setAction(ACTION_STOP)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            // Request code 1 and FLAG_UPDATE_CURRENT make the notification action and the guest
            // row share one PendingIntent.
            PendingIntent.getForegroundService(this, 1, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        else PendingIntent.getService(this, 1, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun buildNotification(copy: UgridNotificationCopy.Copy): Notification {
        // Texts come from UgridNotificationCopy, like the guest row.
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(copy.title)
            .setContentText(copy.text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(copy.text))
            .setSmallIcon(resolveIcon())
            .setOngoing(true)
            .setContentIntent(createAppLaunchIntent())
            .addAction(0, "Stop sharing", stopIntent())
            .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
            .build()
    }

    private fun resolveIcon(): Int {
        // This falls back to a system icon when the app has no notification_icon drawable.
        val resId = resources.getIdentifier("notification_icon", "drawable", packageName)
        return if (resId != 0) resId else android.R.drawable.stat_sys_upload
    }

    private fun createAppLaunchIntent(): PendingIntent {
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
            ?: Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
                setPackage(packageName)
            }
        launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        return PendingIntent.getActivity(
            this, 0, launchIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    private fun stopSelfClean() {
        // When we are in the foreground with the host's shared notification,
        // detach it instead of removing it and let the host refresh it.
        val wasPiggyback = foregroundId == 1 && PowSharedNotification.isHostAlive
        foregroundId = 0
        try {
            ServiceCompat.stopForeground(
                this,
                if (wasPiggyback) ServiceCompat.STOP_FOREGROUND_DETACH else ServiceCompat.STOP_FOREGROUND_REMOVE,
            )
        } catch (_: Exception) {
        }
        if (wasPiggyback) PowSharedNotification.refresh()
        stopSelf()
    }
}
