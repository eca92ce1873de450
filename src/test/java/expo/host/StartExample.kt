package expo.host

import org.json.JSONArray
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The start example, run by ./start: one call to a module as the app's JS would make it. */
@RunWith(RobolectricTestRunner::class)
class StartExample {
  @Test
  fun start() {
    val module = System.getProperty("start.module").orEmpty()
    val function = System.getProperty("start.function").orEmpty()
    @Suppress("UNCHECKED_CAST")
    val args = ExpoHost.fromJson(JSONArray(System.getProperty("start.args") ?: "[]")) as List<Any?>
    val host = ExpoHost(RuntimeEnvironment.getApplication()) { println(it) }
    println("call $module.$function ${ExpoHost.toJson(args)}")
    host.call(module, function, args)
    host.destroy()
  }
}
