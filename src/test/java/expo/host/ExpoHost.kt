package expo.host

import android.content.Context
import android.os.Looper
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinitionData
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

/**
 * The Expo host's part, under Robolectric: creates a module by its class as autolinking does,
 * runs its lifecycle, calls its functions with JS arguments and collects what comes back.
 */
class ExpoHost(private val context: Context?, private val log: (String) -> Unit = {}) {
  val events = mutableListOf<Pair<String, Map<String, Any?>?>>()
  private val modules = mutableMapOf<String, Pair<Module, ModuleDefinitionData>>()

  /** The outcome of one call: resolved with [value], or rejected with [code]. */
  data class Outcome(val value: Any?, val code: String? = null, val message: String? = null)

  fun load(name: String): ModuleDefinitionData {
    modules[name]?.let { return it.second }
    for (cls in MODULE_CLASSES) {
      val module = try { Class.forName(cls) } catch (e: ClassNotFoundException) { continue }
        .getDeclaredConstructor().newInstance() as Module
      module.appContext = AppContext(context) { event, body ->
        events += event to body
        log("event $event ${toJson(body)}")
      }
      val def = module.definition()
      if (def.name != name) continue
      modules[name] = module to def
      def.run("OnCreate")
      return def
    }
    throw IllegalArgumentException("No module named $name")
  }

  fun call(module: String, function: String, args: List<Any?> = emptyList()): Outcome {
    val fn = load(module).functions[function] ?: throw IllegalArgumentException("$module has no function $function")
    var outcome: Outcome? = null
    val promise = object : Promise {
      override fun resolve(value: Any?) { outcome = Outcome(value) }
      override fun reject(code: String, message: String?, cause: Throwable?) { outcome = Outcome(null, code, message) }
    }
    try {
      fn(args, promise)
    } catch (e: Exception) {
      promise.reject("ERR_FUNCTION_CALL", e.message, e)
    }
    idle()
    val o = outcome ?: Outcome(null, "ERR_NOT_SETTLED", "the promise was not settled")
    log(if (o.code == null) "resolved ${toJson(o.value)}" else "rejected ${o.code}: ${o.message}")
    return o
  }

  /** Lets the main looper deliver what the call posted (broadcasts, events). */
  fun idle() = shadowOf(Looper.getMainLooper()).idle()

  fun destroy() {
    modules.values.forEach { it.second.run("OnDestroy") }
    modules.clear()
  }

  companion object {
    /** The modules this app links, by class. */
    val MODULE_CLASSES = listOf(
      "expo.modules.devicedetector.ExpoDeviceDetectorModule",
      "expo.modules.pow.ExpoPowModule",
      "expo.modules.ugrid.ExpoUgridModule",
    )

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
