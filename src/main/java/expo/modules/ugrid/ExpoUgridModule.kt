package expo.modules.ugrid

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.CountDownLatch

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

import org.json.JSONArray
import org.json.JSONObject

class ExpoUgridModule : Module() {

  /**
   * Prefers the application context, falling back to the React context itself; null when there is
   * no React context.
   */
  private fun appCtx(): Context? =
    appContext.reactContext?.applicationContext ?: appContext.reactContext

  override fun definition() = ModuleDefinition {
    Name("ExpoUgrid")

    Events("onStatus", "onIdentity")

    // Listeners are set only while JS observes events and cleared on stop, so the service holds no
    // callback into this module otherwise.
    OnStartObserving {
      UgridService.listener = { ev ->
        sendEvent("onStatus", mapOf(
          "trustState" to ev.state,
          "reason"     to ev.lastError,
          "progressMb" to ev.monthlyBytes / 1_000_000,
          "capMb"      to ev.monthlyCapBytes / 1_000_000,
        ) + jsonToMap(ev.toJson()))
      }
      UgridService.identityListener = { id ->
        sendEvent("onIdentity", mapOf(
          "enrolmentId" to id,
          "hasKey"      to (appCtx()?.let { UgridPersistence(it).hasDeviceKey(id) } ?: false),
        ))
      }
    }
    OnStopObserving {
      UgridService.listener = null
      UgridService.identityListener = null
    }

    Function("isAvailable") {
      val ctx = appCtx() ?: return@Function false
      UgridService.isBinaryPresent(ctx) && serviceDeclared(ctx)
    }

    // Return a machine-readable reason when UGrid can't be used on the current
    // build/device, or null when it's available. Keys: no_context, not_apk_build,
    // no_binary_for_device.
    Function("unavailableReason") {
      val ctx = appCtx() ?: return@Function "no_context"
      // The declaration is checked before the binary, so a build missing both reports
      // not_apk_build.
      if (!serviceDeclared(ctx)) return@Function "not_apk_build"
      if (!UgridService.isBinaryPresent(ctx)) return@Function "no_binary_for_device"
      null
    }

    AsyncFunction("start") { config: Map<String, Any?> ->
      val ctx = appCtx() ?: return@AsyncFunction mapOf("success" to false, "error" to "no_context")
      // Only start when both the binary and the service declaration are present.
      if (!UgridService.isBinaryPresent(ctx) || !serviceDeclared(ctx))
        return@AsyncFunction mapOf("success" to false, "error" to "unavailable")
      val cfg = UgridConfig.fromMap(config)
        ?: return@AsyncFunction mapOf("success" to false, "error" to "invalid_config")

      val intent = Intent(ctx, UgridService::class.java)
        .apply {
          action = "expo.modules.ugrid.START"
          putExtra("configJson", cfg.toJson().toString())
        }
      // Enrolment token, passed separately from the config.
      (config["enrolmentToken"] as? String)?.takeIf { it.isNotBlank() }?.let {
        intent.putExtra("enrolmentToken", it)
      }
      startServiceOnMain(ctx, intent)
      mapOf("success" to true)
    }

    AsyncFunction("stop") {
      val ctx = appCtx() ?: return@AsyncFunction mapOf("success" to false)
      startServiceOnMain(ctx, Intent(ctx, UgridService::class.java).setAction("expo.modules.ugrid.STOP"))
      mapOf("success" to true)
    }

    // User-initiated opt-out.
    AsyncFunction("optOut") {
      val ctx = appCtx() ?: return@AsyncFunction mapOf("success" to false)
      startServiceOnMain(ctx,
        Intent(ctx, UgridService::class.java).setAction("expo.modules.ugrid.OPT_OUT"))
      mapOf("success" to true)
    }

    // Forward the user's network controls to the running service; only fields that
    // are present with the right type are sent.
    AsyncFunction("setControls") { controls: Map<String, Any?> ->
      val ctx = appCtx() ?: return@AsyncFunction mapOf("success" to false)
      val intent = Intent(ctx, UgridService::class.java)
        .setAction("expo.modules.ugrid.SET_CONTROLS")
      (controls["allowCellular"] as? Boolean)?.let { intent.putExtra("allowCellular", it) }
      // Numbers from JS may arrive as Double, so read any Number and convert to Int.
      (controls["maxMbps"] as? Number)?.let { intent.putExtra("maxMbps", it.toInt()) }
      (controls["monthlyCapGb"] as? Number)?.let { intent.putExtra("monthlyCapGb", it.toInt()) }
      startServiceOnMain(ctx, intent)
      mapOf("success" to true)
    }

    AsyncFunction("getStatus") {
      // Without a context, a stopped status with zero bytes is reported instead of failing.
      val ctx = appCtx() ?: return@AsyncFunction mapOf("trustState" to "stopped", "bytesToday" to 0)
      // The live status the service publishes, with the controls and the monthly meter it stores.
      val live = UgridService.latestStatus
      val persistence = UgridPersistence(ctx)
      val cfg = persistence.loadConfig()
      val month = persistence.loadMonthlyUsage()
      jsonToMap(live.toJson()) + mapOf(
        "trustState" to live.state,
        "reason"     to (live.lastError ?: ""),
        // The live network controls, with defaults before the first write.
        "allowCellular" to (cfg?.allowCellular ?: false),
        "maxMbps" to (cfg?.maxMbps ?: 2),
        "monthlyCapGb" to (cfg?.monthlyCapGb ?: 5),
        "monthBytes" to (month?.bytes ?: 0L),
        "monthKey" to (month?.period ?: ""),
      )
    }

    // Reports the stored enrolment, whether a device key exists for it, and whether
    // participation is enabled.
    AsyncFunction("getIdentity") {
      val ctx = appCtx() ?: return@AsyncFunction mapOf("enrolmentId" to null, "hasKey" to false)
      val persistence = UgridPersistence(ctx)
      val enrolmentId = persistence.loadConfig()?.enrolmentId
      mapOf(
        "enrolmentId" to enrolmentId,
        "hasKey" to (enrolmentId?.let { persistence.hasDeviceKey(it) } ?: false),
        "enabled" to persistence.isEnabled(),
      )
    }
  }

  private fun serviceDeclared(ctx: Context) =
    try {
      // Throws NameNotFoundException when the service is not declared in the manifest.
      ctx.packageManager.getServiceInfo(ComponentName(ctx, UgridService::class.java), 0)
      true
    } catch (e: PackageManager.NameNotFoundException) {
      false
    }

  /**
   * Posts to the main looper and, when called off the main thread, waits for the start request, so
   * a refused start is logged and rethrown to the caller instead of being reported as success.
   */
  private fun startServiceOnMain(ctx: Context, intent: Intent) {
    var failure: Exception? = null
    val done = CountDownLatch(1)
    Handler(Looper.getMainLooper()).post {
      try {
        // From API 26 a foreground-service start is used, and the service must then call
        // startForeground soon or the system stops it.
        if (Build.VERSION.SDK_INT >= 26) ctx.startForegroundService(intent)
        else ctx.startService(intent)
      } catch (e: Exception) {
        Log.e("ExpoUgrid", "service start failed: ${e.message}")
        failure = e
      } finally {
        done.countDown()
      }
    }
    if (Looper.myLooper() != Looper.getMainLooper()) done.await()
    failure?.let { throw it }
  }

  companion object {
    fun jsonToMap(obj: JSONObject): Map<String, Any?> {
      val m = mutableMapOf<String, Any?>()
      for (k in obj.keys()) m[k] = convert(obj.get(k))
      return m
    }

    private fun convert(v: Any?): Any? = when (v) {
      // JSONObject.NULL becomes a plain null so callers never see the sentinel object; nested
      // arrays become lists, converted recursively.
      null, JSONObject.NULL -> null
      is JSONObject -> jsonToMap(v)
      is JSONArray -> (0 until v.length()).map { convert(v[it]) }
      else -> v
    }
  }
}
