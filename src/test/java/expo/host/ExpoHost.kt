package expo.host

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.content.Context
import android.os.Looper
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinitionData
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.io.File
import java.time.Duration
import java.util.concurrent.atomic.AtomicReference
import standin.keystore.AndroidKeyStoreStandIn

/**
 * The Expo host's part, under Robolectric: creates a module by its class as autolinking does,
 * runs its lifecycle, calls its functions with JS arguments and collects what comes back.
 */
class ExpoHost(private val context: Context?, private val log: (String) -> Unit = {}) {
  val events = mutableListOf<Pair<String, Map<String, Any?>?>>()
  private val modules = mutableMapOf<String, Pair<Module, ModuleDefinitionData>>()
  private val services = mutableMapOf<String, ServiceController<out Service>>()
  private var startId = 0

  /** The activity in the foreground, as the React host hands it to each module (none by default). */
  var activity: Activity? = null
    set(value) {
      field = value
      modules.values.forEach { it.first.appContext.currentActivity = value }
    }

  init {
    // What Android does at process start: install the keystore provider, create the manifest's
    // content providers (androidx.startup's initializes WorkManager); the installer's part: the
    // native libraries the app ships, extracted into nativeLibraryDir.
    AndroidKeyStoreStandIn.install()
    context?.packageManager?.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS)?.providers?.forEach {
      @Suppress("UNCHECKED_CAST")
      Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
    }
    context?.applicationInfo?.let { info ->
      if (info.nativeLibraryDir == null) info.nativeLibraryDir = File(info.dataDir, "lib").path
      NATIVE_LIBS.flatMap { File(it).listFiles()?.toList().orEmpty() }.forEach {
        it.copyTo(File(info.nativeLibraryDir, it.name), overwrite = true).setExecutable(true)
      }
    }
  }

  /** The outcome of one call: resolved with [value], or rejected with [code]. */
  data class Outcome(val value: Any?, val code: String? = null, val message: String? = null)

  fun load(name: String): ModuleDefinitionData {
    modules[name]?.let { return it.second }
    for (cls in MODULE_CLASSES) {
      val module = try { Class.forName(cls) } catch (e: ClassNotFoundException) { continue }
        .getDeclaredConstructor().newInstance() as Module
      module.appContext = AppContext(context, activity) { event, body ->
        events += event to body
        log("event $event ${toJson(body)}")
      }
      val def = module.definition()
      if (def.name != name) continue
      modules[name] = module to def
      def.run("OnCreate")
      // The host listens to every event it declares, as the app's JS does.
      if (def.events.isNotEmpty()) def.run("OnStartObserving")
      return def
    }
    throw IllegalArgumentException("No module named $name")
  }

  fun call(module: String, function: String, args: List<Any?> = emptyList()): Outcome {
    val fn = load(module).functions[function] ?: throw IllegalArgumentException("$module has no function $function")
    val settled = AtomicReference<Outcome>()
    val promise = object : Promise {
      override fun resolve(value: Any?) { settled.compareAndSet(null, Outcome(value)) }
      override fun reject(code: String, message: String?, cause: Throwable?) { settled.compareAndSet(null, Outcome(null, code, message)) }
    }
    try {
      fn(args, promise)
    } catch (e: Exception) {
      promise.reject("ERR_FUNCTION_CALL", e.message, e)
    }
    idle()
    // A promise settled later, off the main thread (ExpoPow's preflight), is awaited as JS awaits it.
    if (settled.get() == null) runFor(SETTLE_SECONDS) { settled.get() != null }
    val o = settled.get() ?: Outcome(null, "ERR_NOT_SETTLED", "the promise was not settled")
    log(if (o.code == null) "resolved ${toJson(o.value)}" else "rejected ${o.code}: ${o.message}")
    return o
  }

  /**
   * Android's part after a call: the main looper delivers what was posted (broadcasts, events), and the
   * services the app started or stopped are created once, given each start command, and destroyed once
   * stopped (Robolectric only records those requests).
   */
  fun idle() {
    val looper = shadowOf(Looper.getMainLooper())
    looper.idle()
    val app = context?.applicationContext as? Application ?: return
    val shadow = shadowOf(app)
    // Read without taking them, so that stopService still finds the service started.
    for (intent in shadow.allStartedServices.drop(startId)) {
      startId++
      @Suppress("UNCHECKED_CAST")
      val cls = Class.forName(intent.component?.className ?: continue) as Class<out Service>
      val controller = services.getOrPut(cls.name) { Robolectric.buildService(cls, intent).create() }
      controller.withIntent(intent).startCommand(0, startId)
      looper.idle()
    }
    while (true) {
      val intent = shadow.nextStoppedService ?: break
      services.remove(intent.component?.className)?.destroy()
    }
    services.entries.removeAll { (_, c) -> shadowOf(c.get()).isStoppedBySelf.also { if (it) c.destroy() } }
    runningServices()
    looper.idle()
  }

  /** What ActivityManager.getRunningServices answers: the services running here. */
  private fun runningServices() {
    val am = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return
    shadowOf(am).setServices(services.keys.map {
      ActivityManager.RunningServiceInfo().apply { service = ComponentName(context, it) }
    })
  }

  /** Runs the app for up to [seconds] of real time, with the main looper's clock kept in step, until [done]. */
  fun runFor(seconds: Double, done: () -> Boolean = { false }): Boolean {
    val end = System.nanoTime() + (seconds * 1e9).toLong()
    while (true) {
      idle()
      if (done()) return true
      if (System.nanoTime() >= end) return false
      Thread.sleep(STEP_MS)
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS))
    }
  }

  fun destroy() {
    modules.values.forEach { it.second.run("OnStopObserving"); it.second.run("OnDestroy") }
    modules.clear()
    services.values.forEach { it.destroy() }
    services.clear()
    runningServices()
  }

  companion object {
    /** The modules this app links, by class. */
    val MODULE_CLASSES = listOf(
      "expo.modules.devicedetector.ExpoDeviceDetectorModule",
      "expo.modules.pow.ExpoPowModule",
      "expo.modules.ugrid.ExpoUgridModule",
    )

    /** Stand-ins for the native libraries the app ships (stubs/), by folder. */
    val NATIVE_LIBS = listOf("stubs/ugridnode")

    private const val STEP_MS = 50L
    private const val SETTLE_SECONDS = 60.0

    fun toJson(v: Any?): String = when (v) {
      null -> "null"
      is String -> JSONObject.quote(v)
      else -> JSONObject.wrap(v)?.toString() ?: v.toString()
    }

    fun fromJson(v: Any?): Any? = when (v) {
      is JSONObject -> v.keys().asSequence().associateWith { fromJson(v.get(it)) }
      is JSONArray -> (0 until v.length()).map { fromJson(v.get(it)) }
      JSONObject.NULL -> null
      else -> v
    }
  }
}
