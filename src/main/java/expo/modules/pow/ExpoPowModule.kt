package expo.modules.pow

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class ExpoPowModule : Module() {
    private var receiver: BroadcastReceiver? = null
    private var isReceiverRegistered = false
    private val preflightScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val appCtx: Context?
        get() = appContext.reactContext?.applicationContext ?: appContext.reactContext

    private fun ensureReceiverRegistered() {
        if (isReceiverRegistered) return
        val context = appCtx ?: return
        try {
            val filter = IntentFilter().apply {
                addAction("expo.modules.pow.STATE_CHANGED")
                addAction("expo.modules.pow.PATH_CHANGED")
                addAction("expo.modules.pow.HEARTBEAT_CREDITED")
                addAction("expo.modules.pow.JWT_REFRESH_REQUIRED")
            }
            receiver = object : BroadcastReceiver() {
                override fun onReceive(ctx: Context, intent: Intent) {
                    when (intent.action) {
                        "expo.modules.pow.STATE_CHANGED" -> {
                            val statusJson = intent.getStringExtra("statusJson") ?: return
                            try {
                                sendEvent("onStatusChanged", jsonToMap(JSONObject(statusJson)))
                            } catch (e: Exception) {
                                Log.w(TAG, "bad statusJson: ${e.message}")
                            }
                        }
                        "expo.modules.pow.PATH_CHANGED" -> {
                            val payload = mutableMapOf<String, Any?>(
                                "from" to intent.getStringExtra("from"),
                                "" to (intent.getStringExtra("") ?: return),
                            )
                            intent.getStringExtra("failureCode")?.let {
                                payload["failureCode"] = it
                            }
                            sendEvent("onPathChanged", payload)
                        }
                        "expo.modules.pow.JWT_REFRESH_REQUIRED" -> sendEvent("onJwtRefreshRequired", emptyMap())
                        "expo.modules.pow.HEARTBEAT_CREDITED" -> {
                            sendEvent(
                                "onHeartbeatCredited",
                                mapOf(
                                    "licenseId" to (intent.getStringExtra("licenseId") ?: return),
                                    "timestamp" to intent.getLongExtra("timestamp", 0),
                                )
                            )
                        }
                    }
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(
                    receiver, filter,
                    Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                @Suppress("DEPRECATION")
                context.registerReceiver(receiver, filter)
            }
            isReceiverRegistered = true
        } catch (e: Exception) {
            android.util.Log.e(TAG, "Failed to register broadcast receiver: ${e.message}", e)
        }
    }

    override fun definition() = ModuleDefinition {
        Name("ExpoPow")
        Events("onStatusChanged", "onPathChanged", "onHeartbeatCredited", "onJwtRefreshRequired")

        OnCreate {
            ensureReceiverRegistered()
            // Firebase AppCheck is initialized eagerly on module creation.
            try {
                appCtx?.let {
                    FirebaseAppCheckInitializer.initialize(it)
                    AppCheckTokenManager.initialize(it)
                }
            } catch (e: Exception) {
                Log.w(TAG, "Firebase AppCheck init failed: ${e.message}")
            }
        }
        OnStartObserving {
            ensureReceiverRegistered()
        }
        OnDestroy {
            receiver?.let { r ->
                try {
                    appCtx?.unregisterReceiver(r)
                } catch (e: Exception) {
                    Log.w(TAG, "Failed to unregister receiver: ${e.message}")
                }
            }
            receiver = null
            isReceiverRegistered = false
            preflightScope.cancel()
        }

        AsyncFunction("start") { p: Map<String, Any> ->
            val context = appCtx ?: return@AsyncFunction mapOf("success" to false)
            val licenseJson = licenseJsonFromParam(p["license"]) ?: return@AsyncFunction mapOf("success" to false)
            val intent = Intent(context, PowService::class.java).apply {
                putExtra("userId", p["userId"] as? String)
                putExtra("deviceId", p["deviceId"] as? String)
                putExtra("", p[""] as? String)
                putExtra("licenseJson", licenseJson)
                putExtra("switchHost", p["switchHost"] as? String)
                putExtra("validationHost", p["validationHost"] as? String)
                putExtra("switchFallbackHost", p["switchFallbackHost"] as? String)
                putExtra("validationFallbackHost", p["validationFallbackHost"] as? String)
                putExtra("ffRootKeys", p["ffRootKeys"] as? String)
                putExtra("fingerprintApiKey", p["fingerprintApiKey"] as? String)
                putExtra("fingerprintEndpointUrl", p["fingerprintEndpointUrl"] as? String)
                putExtra("devInsecureTls", p["devInsecureTls"] as? Boolean ?: false)
                PowStartPolicy.toggleExtra(p["entropyEnabled"])?.let {
                    putExtra("entropyEnabled", it)
                }
                // faultFindingEnabled takes precedence over extendedTelemetryEnabled;
                // either one sets the extendedTelemetryEnabled extra.
                (PowStartPolicy.toggleExtra(p["faultFindingEnabled"])
                    ?: PowStartPolicy.toggleExtra(p["extendedTelemetryEnabled"]))
                    ?.let { putExtra("extendedTelemetryEnabled", it) }
                // Optional appContext, forwarded as JSON.
                (p["appContext"] as? Map<String, Any?>)?.let { ac ->
                    PowAppContext.fromMap(ac)?.let {
                        putExtra("appContextJson", it.toJson().toString())
                    }
                }
                putExtra("startSource", "")
            }
            val starter = StartPowServiceRunnable(context, intent)
            Handler(Looper.getMainLooper()).post(starter)
            // Off the main thread the start request is awaited, so a refused start rejects the call.
            if (Looper.myLooper() != Looper.getMainLooper()) starter.done.await()
            starter.failure?.let { throw it }
            mapOf("success" to true)
        }

        AsyncFunction("stop") {
            val context = appCtx ?: return@AsyncFunction mapOf("success" to false)
            PowService.markIntentionalShutdown()
            mapOf("success" to context.stopService(Intent(context, PowService::class.java)))
        }

        // Live JWT rotation. Forwards to the running PowService. While PoW is stopped
        // there's no service to update, so success is false and the caller's start()
        // carries the fresh token instead. NEVER log `jwt`.
        AsyncFunction("updateUserJwt") { jwt: String ->
            sendServiceAction("expo.modules.pow.UPDATE_JWT") { putExtra("jwt", jwt) }
        }

        // Asks the running PowService to check device support. Fire-and-forget
        // while PoW is running; no-op otherwise.
        AsyncFunction("checkDeviceSupport") {
            sendServiceAction("expo.modules.pow.CHECK_DEVICE_SUPPORT") {}
        }

        // Operator "Retry". Same fire-and-forget contract as checkDeviceSupport:
        // no-op while PoW is stopped, success reports whether the service was running.
        AsyncFunction("retry") {
            sendServiceAction("expo.modules.pow.RETRY") {}
        }

        // Runtime entropy override. Forwards to the running PowService; while PoW
        // is stopped there is no service to receive it, and the host should set
        // entropy in start() config instead.
        AsyncFunction("setEntropyEnabled") { enabled: Boolean ->
            sendServiceAction("expo.modules.pow.SET_ENTROPY") { putExtra("enabled", enabled) }
        }

        // Runtime extended-telemetry override. Forwards to the running PowService;
        // while PoW is stopped the host should set the value in start() config instead.
        AsyncFunction("setExtendedTelemetryEnabled") { enabled: Boolean ->
            sendServiceAction("expo.modules.pow.SET_EXTENDED_TELEMETRY") { putExtra("enabled", enabled) }
        }

        // Fault-finding: persist the full collector config, apply the consent toggle
        // to a running service, else persist it so the next start inherits it.
        AsyncFunction("setFaultFindingSettings") { params: Map<String, Any?> ->
            val context = appCtx ?: return@AsyncFunction mapOf("success" to false)
            val persistence = PowPersistence(context)
            persistence.saveFaultFindingSettings(FaultFindingSettings.fromJs(params))
            val enabled = FaultFindingSettings.enabledFromJs(params)
            if (enabled != null) {
                if (PowService.latestStatus.isRunning) {
                    sendServiceAction("expo.modules.pow.SET_EXTENDED_TELEMETRY") {
                        putExtra("enabled", enabled)
                    }
                } else {
                    persistence.saveFaultFindingEnabled(enabled)
                }
            }
            mapOf("success" to true)
        }

        // Location probe for extended telemetry. Returns the wire code of the
        // current location issue, else null.
        AsyncFunction("getExtendedTelemetryLocationIssue") {
            val context = appCtx ?: return@AsyncFunction null
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
                ?: return@AsyncFunction null
            PowLocationSource.read(manager)?.wire
        }

        // Status snapshot (also makes sure the listener is registered). Diagnostic
        // extras are merged in when available.
        AsyncFunction("getStatus") {
            ensureReceiverRegistered()
            val status = jsonToMap(PowService.latestStatus.toJson()).toMutableMap()
            appCtx?.let { context ->
                try {
                    status.putAll(PowDiagnostics.statusExtras(context))
                } catch (e: Exception) {
                    Log.w(TAG, "status extras unavailable: ${e.message}")
                }
            }
            status
        }

        AsyncFunction("startPlayUpdate") { immediate: Boolean, promise: Promise ->
            val activity = appContext.currentActivity
            if (activity == null) {
                promise.resolve("unavailable")
                return@AsyncFunction
            }
            activity.runOnUiThread(
                StartPlayUpdateRunnable(activity, immediate, promise)
            )
        }

        // Signs the SHA-256 of the supplied string with this device's heartbeat key
        // for the current path. The alias is resolved from the locally persisted
        // path only, never from JS. Resolves the raw r||s signature, base64.
        AsyncFunction("signTaskState") { hashChecksumBase64: String, promise: Promise ->
            try {
                // Falls back to the last persisted landing when the status has no path yet.
                val path = PowService.latestStatus.path
                    ?: appCtx?.let { PowPersistence(it).loadLanding()?.path }
                val alias = SigningKeyPolicy.reportAlias(path, AliasSelector)
                if (alias == null) {
                    promise.reject(
                        "NO_HEARTBEAT_KEY",
                        "ExpoPow: no signing key for this device's path (not onboarded)",
                        null
                    )
                    return@AsyncFunction
                }
                val digest = java.security.MessageDigest
                    .getInstance("SHA-256")
                    .digest(hashChecksumBase64.toByteArray(Charsets.UTF_8))
                val der = PowKeystore.signChecksum(alias, digest)
                val raw = WireCodec.derToRawSignature(der)
                promise.resolve(
                    android.util.Base64.encodeToString(raw, android.util.Base64.NO_WRAP)
                )
            } catch (e: Exception) {
                Log.e(TAG, "signTaskState failed: ${e.message}", e)
                promise.reject("SIGN_FAILED", e.message ?: "signTaskState failed", e)
            }
        }

        // Native preflight, run on the module's preflight scope; the promise is
        // settled by the preflight.
        AsyncFunction("preflight") { p: Map<String, Any?>, promise: Promise ->
            val context = appCtx
            if (context == null) {
                promise.reject("ERR_NO_CONTEXT", "ExpoPow: no application context", null)
                return@AsyncFunction
            }
            val params = PowPreflight.Params(
                userId = p["userId"] as? String ?: "",
                deviceId = p["deviceId"] as? String ?: "",
                userJwt = p[""] as? String ?: "",
                switchHost = p["switchHost"] as? String ?: "",
                validationHost = p["validationHost"] as? String ?: "",
                switchFallbackHost = (p["switchFallbackHost"] as? String)?.trimEnd(*charArrayOf())?.ifBlank { null },
                validationFallbackHost = (p["validationFallbackHost"] as? String)?.trimEnd(*charArrayOf())?.ifBlank { null },
                fingerprintApiKey = p["fingerprintApiKey"] as? String,
                fingerprintEndpointUrl = p["fingerprintEndpointUrl"] as? String,
                devInsecureTls = p["devInsecureTls"] as? Boolean ?: false
            )
            preflightScope.launch {
                try {
                    promise.resolve(PowPreflight.run(context, params))
                } catch (e: Exception) {
                    promise.reject("PREFLIGHT_FAILED", e.message ?: "preflight failed", e)
                }
            }
        }

        // Device context; empty when there is no application context.
        AsyncFunction("getDeviceContext") {
            val context = appCtx ?: return@AsyncFunction PowDeviceContext.empty()
            PowDeviceContext.read(context)
        }

        // Battery-optimization exemption state.
        AsyncFunction("isIgnoringBatteryOptimizationsAsync") {
            val c = appCtx ?: return@AsyncFunction false
            (c.getSystemService(Context.POWER_SERVICE) as PowerManager)
                .isIgnoringBatteryOptimizations(c.packageName)
        }

        // Request the exemption dialog. Returns true when already exempt or when the
        // dialog was launched (its outcome is unknowable here; call the state getter
        // again).
        AsyncFunction("requestIgnoreBatteryOptimizationsAsync") {
            val c = appContext.reactContext ?: return@AsyncFunction false
            val pm = c.getSystemService(Context.POWER_SERVICE) as PowerManager
            if (pm.isIgnoringBatteryOptimizations(c.packageName)) return@AsyncFunction true
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                data = Uri.parse("package:${c.packageName}")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            c.startActivity(intent)
            true
        }
    }

    private fun sendServiceAction(action: String, configure: Intent.() -> Unit): Map<String, Boolean> {
        val context = appCtx ?: return mapOf("success" to false)
        if (!PowService.latestStatus.isRunning) {
            Log.i(TAG, "$action ignored: service not running")
            return mapOf("success" to false)
        }
        return try {
            val intent = Intent(context, PowService::class.java).setAction(action).apply(configure)
            context.startService(intent)
            mapOf("success" to true)
        } catch (e: Exception) {
            Log.e(TAG, "$action failed: ${e.message}")
            mapOf("success" to false)
        }
    }

    // Re-serializes the JS license map to JSON: licenseId, plus leaseId when
    // present. Returns null when there is no licenseId.
    private fun licenseJsonFromParam(raw: Any?): String? {
        val map = raw as? Map<String, Any?> ?: return null
        val licenseId = map["licenseId"] as? String ?: return null
        val obj = JSONObject().put("licenseId", licenseId)
        (map["leaseId"] as? String)?.let { obj.put("leaseId", it) }
        return obj.toString()
    }

    companion object {
        private const val TAG = "ExpoPowModule"

        fun jsonToMap(obj: JSONObject): Map<String, Any?> {
            val map = mutableMapOf<String, Any?>()
            obj.keys().forEach { key -> map[key] = convertJsonValue(obj.get(key)) }
            return map
        }

        private fun convertJsonValue(value: Any?): Any? = when {
            value == null || value == JSONObject.NULL -> null
            value is JSONObject -> jsonToMap(value)
            value is JSONArray -> (0 until value.length()).map { convertJsonValue(value.get(it)) }
            else -> value
        }
    }
}
