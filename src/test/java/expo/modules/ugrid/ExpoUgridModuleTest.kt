/*
 * Drives the ExpoUgrid module end to end through ExpoHost, calling its JS-facing functions by name
 * and reading its onStatus and onIdentity events while the node runs as a child process. The
 * helpers turn host events into status maps, keep the host's loop running until a status matches,
 * and find live node processes among this JVM's descendants by binary name. Each test gets a fresh
 * host and persistence over the Robolectric application, and tearDown destroys the host after each
 * one.
 */
package expo.modules.ugrid

import android.content.Intent
import expo.host.ExpoHost
import expo.modules.pow.BackoffPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.File

/** ExpoUgrid's jobs through the host, with the node stand-in (stubs/ugridnode) as the child process. */
@RunWith(RobolectricTestRunner::class)
class ExpoUgridModuleTest {
  private val app = RuntimeEnvironment.getApplication()
  private val host = ExpoHost(app)
  /**
   * Built on the same application as the module, so tests can seed and inspect the stored config,
   * token, usage and enabled flag.
   */
  private val persistence = UgridPersistence(app)
  // Robolectric's device is on mobile data.
  private val config = mapOf("enrolmentId" to "e1", "enrolmentToken" to "e1.secret", "allowCellular" to true)

  @After fun tearDown() = host.destroy()

  /**
   * The arguments are passed as a list, and .value unwraps the host's result.
   */
  private fun call(function: String, vararg args: Any?) = host.call("ExpoUgrid", function, args.toList()).value
  private fun statuses() = host.events.filter { it.first == "onStatus" }.map { it.second!! }
  /**
   * runFor keeps the host's loop running for up to the given seconds until the predicate holds,
   * and a failure prints the last status seen.
   */
  private fun waitForStatus(seconds: Double = 10.0, match: (Map<String, Any?>) -> Boolean) =
    assertTrue("no matching status in ${statuses().lastOrNull()}", host.runFor(seconds) { statuses().any(match) })
  private fun startOnline() {
    call("start", config)
    waitForStatus { it["state"] == "online" }
  }
  /**
   * This counts live descendants of the test JVM whose command line contains the binary name.
   */
  private fun nodes() = ProcessHandle.current().descendants()
    .filter { it.isAlive && it.info().commandLine().orElse("").contains(UgridService.BINARY) }.toList()

  @Test
  fun availabilityFollowsTheNodeBinary() {
    assertEquals(true, call("isAvailable"))
    assertEquals(null, call("unavailableReason"))
    // Deleting the binary flips availability on the next call, so availability is not fixed by the
    // first answer.
    File(app.applicationInfo.nativeLibraryDir, UgridService.BINARY).delete()
    assertEquals(false, call("isAvailable"))
    assertEquals("no_binary_for_device", call("unavailableReason"))
    assertEquals(mapOf("success" to false, "error" to "unavailable"), call("start", config))
  }

  @Test
  fun startLaunchesTheNodeAndReportsLiveStatusAndIdentity() {
    assertEquals(mapOf("success" to true), call("start", config))
    // bytesUp above zero shows the status came from the running node and not just from the launch.
    waitForStatus { it["state"] == "online" && (it["bytesUp"] as Long) > 0 }
    assertEquals(mapOf("enrolmentId" to "e1", "hasKey" to true), host.events.single { it.first == "onIdentity" }.second)
    val status = call("getStatus") as Map<*, *>
    // A 5 GB cap shows as 5 in GB and as 5,000,000,000 bytes, so the units are decimal.
    assertEquals(listOf("online", true, "e1", 5), listOf(status["trustState"], status["connected"], persistence.loadConfig()?.enrolmentId, status["monthlyCapGb"]))
    assertEquals(5_000_000_000L, status["monthlyCapBytes"])
    assertEquals(mapOf("enrolmentId" to "e1", "hasKey" to true, "enabled" to true), call("getIdentity"))
    // Once the node is online, the enrolment token is no longer stored.
    assertEquals(null, persistence.loadEnrolmentToken())
  }

  @Test
  fun setControlsRelaunchesTheNodeWithTheNewLimits() {
    startOnline()
    call("setControls", mapOf("monthlyCapGb" to 7.0, "maxMbps" to 8))
    // 7.0 GB becomes 7,000,000,000 bytes, and this status only appears after the relaunched node
    // reports the new cap.
    waitForStatus { it["monthlyCapBytes"] == 7_000_000_000L }
    val status = call("getStatus") as Map<*, *>
    assertEquals(listOf(7, 8, true), listOf(status["monthlyCapGb"], status["maxMbps"], status["allowCellular"]))
  }

  @Test
  fun stopEndsTheNodeAndKeepsTheIdentity() {
    startOnline()
    call("stop")
    assertTrue(host.runFor(5.0) { nodes().isEmpty() })
    assertEquals("stopped", (call("getStatus") as Map<*, *>)["state"])
    assertEquals(mapOf("enrolmentId" to "e1", "hasKey" to true, "enabled" to false), call("getIdentity"))
    // A control changed while stopped is kept for the next start and launches nothing.
    call("setControls", mapOf("maxMbps" to 8))
    // runFor returns false because no node appears within 3 seconds.
    assertFalse(host.runFor(3.0) { nodes().isNotEmpty() })
    assertEquals(listOf("stopped", 8), (call("getStatus") as Map<*, *>).let { listOf(it["state"], it["maxMbps"]) })
  }

  @Test
  fun optOutDrainsTheNodeAndWipesTheIdentity() {
    startOnline()
    call("optOut")
    // optOut completes asynchronously, so the identity is polled until the enrolment id is gone.
    assertTrue(host.runFor(5.0) { (call("getIdentity") as Map<*, *>)["enrolmentId"] == null })
    // The node's own log under the tag ugridnode shows that it drained before ending.
    assertTrue(ShadowLog.getLogsForTag("ugridnode").any { it.msg.contains("drained") })
    assertEquals(mapOf("enrolmentId" to null, "hasKey" to false, "enabled" to false), call("getIdentity"))
    assertTrue(nodes().isEmpty())
  }

  @Test
  fun invalidConfigIsRefused() {
    assertEquals(mapOf("success" to false, "error" to "invalid_config"), call("start", mapOf("allowCellular" to true)))
    // maxMbps 0 is refused even when the rest of the config is valid.
    assertEquals(mapOf("success" to false, "error" to "invalid_config"), call("start", config + ("maxMbps" to 0)))
  }

  @Test
  fun aNodeThatExitsIsRelaunchedAfterTheBackoff() {
    startOnline()
    val killedAt = System.nanoTime()
    nodes().forEach { it.destroyForcibly() }
    waitForStatus { it["state"] == "exited" && it["restartCount"] == 1 }
    // A relayConnId different from the first online status shows that a new node connected.
    waitForStatus { it["state"] == "online" && it["relayConnId"] != statuses().first { s -> s["state"] == "online" }["relayConnId"] }
    // The elapsed milliseconds since the kill must be at least delayMs(1), which is 5,000.
    assertTrue((System.nanoTime() - killedAt) / 1_000_000 >= BackoffPolicy.delayMs(1))
  }

  @Test
  fun aRefusedEnrolmentTokenIsDroppedAndEnrolmentIsAskedFor() {
    call("start", config + ("enrolmentToken" to "e2.other"))
    waitForStatus { it["lastError"] == "enrolment_required" }
    // The node's error code for the refused token shows up in some status before enrolment is
    // asked for.
    assertTrue(statuses().any { (it["lastError"] as String?).orEmpty().contains("ERR_INVALID_ENROLMENT_TOKEN") })
    assertEquals(1, statuses().last()["restartCount"])
    // The refused token is removed from storage, and no key remains.
    assertEquals(null, persistence.loadEnrolmentToken())
    assertEquals(false, (call("getIdentity") as Map<*, *>)["hasKey"])
  }

  @Test
  fun onMobileDataWithoutConsentTheNodeWaitsForWifi() {
    // Without allowCellular the config defaults to false, and Robolectric reports mobile data, so
    // no node starts.
    call("start", config - "allowCellular")
    waitForStatus { it["state"] == "waiting_network" }
    assertTrue(nodes().isEmpty())
  }

  @Test
  fun bootRestartsTheServiceOnlyWhenSharingIsOn() {
    persistence.saveConfig(UgridConfig("e1", allowCellular = true))
    persistence.saveEnrolmentToken("e1.secret")
    // The module is loaded with a stored config but without the enabled flag, so the first boot
    // broadcast must produce no status.
    host.load("ExpoUgrid")
    app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
    host.runFor(0.5)
    assertTrue(statuses().isEmpty())
    persistence.setEnabled(true)
    app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
    waitForStatus { it["state"] == "online" }
  }

  @Test
  fun aUsedUpMonthlyCeilingStopsTheRelaying() {
    // The period is the current UTC year-month, so the seeded 1 GB counts against this month and
    // already meets the 1 GB cap.
    val period = java.text.SimpleDateFormat("yyyy-MM").apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }.format(java.util.Date())
    persistence.saveMonthlyUsage(UgridMonthlyUsage(period, 1_000_000_000L))
    call("start", config + ("monthlyCapGb" to 1))
    waitForStatus { it["state"] == "ceiling_reached" && it["activeRelays"] == 0 }
    // No status reports more than the seeded bytes, so nothing was relayed past the ceiling.
    assertFalse(statuses().any { (it["monthlyBytes"] as Long) > 1_000_000_000L })
  }
}
