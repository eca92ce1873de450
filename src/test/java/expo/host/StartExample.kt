package expo.host

import org.json.JSONArray
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The start example, run by ./start: calls to a module as the app's JS would make them, in turn
 * (start.function/start.args, then start.function.1/start.args.1, ...), each followed by
 * start.wait seconds in which the app runs on.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
  @Test
  fun start() {
    val module = System.getProperty("start.module").orEmpty()
    val wait = System.getProperty("start.wait")?.toDoubleOrNull() ?: 0.0
    val host = ExpoHost(RuntimeEnvironment.getApplication()) { println(it) }
    for (i in generateSequence(0) { it + 1 }) {
      val suffix = if (i == 0) "" else ".$i"
      val function = System.getProperty("start.function$suffix") ?: break
      @Suppress("UNCHECKED_CAST")
      val args = ExpoHost.fromJson(JSONArray(System.getProperty("start.args$suffix") ?: "[]")) as List<Any?>
      println("call $module.$function ${ExpoHost.toJson(args)}")
      host.call(module, function, args)
      host.runFor(wait)
    }
    host.destroy()
  }
}
