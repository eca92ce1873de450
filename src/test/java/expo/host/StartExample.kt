package expo.host

import android.app.Activity
import org.json.JSONArray
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pow.PowStandIn

/**
 * The start example, run by ./start: calls to a module as the app's JS would make them, in turn
 * (start.function/start.args, then start.function.1/start.args.1, ...), each followed by
 * start.wait seconds in which the app runs on. Arguments may name the ExpoPow server stand-in as
 * `{switchUrl}`, `{validationUrl}` and `{ffRootKeys}`: it is then started on loopback. It lists no
 * licence, so its switch refuses every bind as the real one refuses a licence the user does not hold;
 * only a test's own call lists one.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
  @Test
  fun start() {
    val module = System.getProperty("start.module").orEmpty()
    val wait = System.getProperty("start.wait")?.toDoubleOrNull() ?: 0.0
    val standIn = if (System.getProperty("start.args").orEmpty().contains("{switchUrl}")) {
      PowStandIn(PowStandIn.Settings()).start().also { it.installAsTrusted() }
    } else null
    val host = ExpoHost(RuntimeEnvironment.getApplication()) { println(it) }
    // The app is in the foreground: its activity is the current one.
    host.activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    for (i in generateSequence(0) { it + 1 }) {
      val suffix = if (i == 0) "" else ".$i"
      val function = System.getProperty("start.function$suffix") ?: break
      var json = System.getProperty("start.args$suffix") ?: "[]"
      standIn?.let {
        json = json.replace("{switchUrl}", it.switchUrl).replace("{validationUrl}", it.validationUrl)
            .replace("{ffRootKeys}", it.ffRootKeyB64)
      }
      @Suppress("UNCHECKED_CAST")
      val args = ExpoHost.fromJson(JSONArray(json)) as List<Any?>
      println("call $module.$function ${ExpoHost.toJson(args)}")
      host.call(module, function, args)
      host.runFor(wait)
    }
    host.destroy()
    standIn?.close()
  }
}
