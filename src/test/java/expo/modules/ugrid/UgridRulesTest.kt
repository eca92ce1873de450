/*
 * Unit-checks the pure parts of the ugrid module: parsing node output lines, merging node status
 * JSON into UgridStatus, the shared relaunch backoff, config parsing with its defaults, the node's
 * environment map, the monthly usage meter and wrapped device keys. Only the last two touch
 * storage, through UgridPersistence over the Robolectric application. The key test first installs
 * AndroidKeyStoreStandIn.
 */
package expo.modules.ugrid

import expo.modules.pow.BackoffPolicy
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules ExpoUgrid's jobs rest on: the node's output, its status, the relaunch backoff, config, caps, keys. */
@RunWith(RobolectricTestRunner::class)
class UgridRulesTest {
  @Test
  fun outputLinesParseByTheirPrefixAndDegradeToOther() {
    // Surrounding whitespace is trimmed before the prefix is matched.
    assertEquals(UgridOutput.Pid(42), UgridOutput.parse("  PID 42 "))
    // A PID that is not a number falls back to Other with the raw line.
    assertEquals(UgridOutput.Other("PID x"), UgridOutput.parse("PID x"))
    assertEquals(UgridOutput.DeviceKey("a2V5"), UgridOutput.parse("DEVICEKEY a2V5"))
    assertEquals(UgridOutput.DeviceId("d1"), UgridOutput.parse("DEVICEID d1"))
    assertEquals(true, (UgridOutput.parse("STATUS {\"connected\":true}") as UgridOutput.Status).json.getBoolean("connected"))
    // Malformed JSON after STATUS gives Other instead of throwing.
    assertEquals(UgridOutput.Other("STATUS {oops"), UgridOutput.parse("STATUS {oops"))
    // Prefixes are matched case-sensitively, so a lowercase prefix is Other.
    assertEquals(UgridOutput.Other("status {}"), UgridOutput.parse("status {}"))
  }

  @Test
  fun nodeStatusMapsToTheServiceState() {
    val s = UgridStatus(lastError = "old", nodeId = "n1", relayConnId = "r1")
    fun merge(json: String) = s.mergeNodeStatus(JSONObject(json))
    // cap_reached takes precedence over draining and connected.
    assertEquals("ceiling_reached", merge("""{"connected":true,"cap_reached":true,"draining":true}""").state)
    // draining without cap_reached maps to network_paused.
    assertEquals("network_paused", merge("""{"connected":true,"draining":true}""").state)
    val online = merge("""{"connected":true,"bytes_up":5}""")
    // Going online clears lastError and relayConnId, keeps nodeId and reads bytes_up as a Long.
    assertEquals(listOf("online", null, 5L, "n1", null), listOf(online.state, online.lastError, online.bytesUp, online.nodeId, online.relayConnId))
    assertEquals("boom", merge("""{"state":"error","message":"boom"}""").lastError)
    // An error with no message keeps the previous lastError.
    assertEquals("old", merge("""{"state":"error"}""").lastError)
    // An empty object maps to stopped.
    assertEquals("stopped", merge("{}").state)
  }

  @Test
  fun relaunchDelaysGrowToTheirCeiling() {
    assertEquals(listOf(5_000L, 9_000L, 16_200L), (1..3).map(BackoffPolicy::delayMs))
    assertEquals(300_000L, BackoffPolicy.delayMs(20))
    assertEquals(5_000L, BackoffPolicy.delayMs(0))
  }

  @Test
  fun configComesFromJsWithDefaultsAndRefusesBadValues() {
    // The defaults are allowCellular false, maxMbps 2 and monthlyCapGb 5.
    assertEquals(UgridConfig("e1", false, 2, 5), UgridConfig.fromMap(mapOf("enrolmentId" to "e1")))
    // maxMbps is accepted as the double 8.0 and stored as 8.
    val cfg = UgridConfig.fromMap(mapOf("enrolmentId" to "e1", "allowCellular" to true, "maxMbps" to 8.0, "monthlyCapGb" to 3))!!
    assertEquals(cfg, UgridConfig.fromJson(cfg.toJson().toString()))
    // Null controls keep their current values, so only the cap changes, to 9.
    assertEquals(UgridConfig("e1", true, 8, 9), cfg.withControls(null, null, 9))
    // A blank id, a non-boolean allowCellular and a zero cap each make fromMap return null.
    for (bad in listOf(mapOf("enrolmentId" to " "), mapOf("enrolmentId" to "e1", "allowCellular" to "yes"),
        mapOf("enrolmentId" to "e1", "monthlyCapGb" to 0)))
      assertNull(UgridConfig.fromMap(bad))
    assertNull(UgridConfig.fromJson("{"))
  }

  @Test
  fun theNodeEnvironmentCarriesLimitsCredentialsAndTheMeter() {
    // The 3 GB cap becomes 3,000,000,000 bytes, and the meter's period and bytes pass through as
    // text.
    val env = UgridEnv.build(UgridConfig("e1", true, 4, 3), null, "e1.t", "wifi", "Android 15", UgridMonthlyUsage("2026-01", 7))
    assertEquals(mapOf("PG_DEVICE_ID" to "e1", "PG_MAX_MBPS" to "4", "PG_MONTHLY_CAP_BYTES" to "3000000000",
        "PG_ENROLMENT_TOKEN" to "e1.t", "PG_MONTHLY_PERIOD" to "2026-01", "PG_MONTHLY_BYTES" to "7"),
      env.filterKeys { it in setOf("PG_DEVICE_ID", "PG_MAX_MBPS", "PG_MONTHLY_CAP_BYTES", "PG_ENROLMENT_TOKEN", "PG_MONTHLY_PERIOD", "PG_MONTHLY_BYTES") })
    // With a null second argument, the device key variable is absent.
    assertNull(env["PG_DEVICE_KEY"])
  }

  @Test
  fun theMonthlyMeterOnlyGrowsWithinAPeriod() {
    val p = UgridPersistence(RuntimeEnvironment.getApplication())
    p.saveMonthlyUsage(UgridMonthlyUsage("2026-01", 500))
    // A smaller count in the same period is ignored, so the meter never goes down within a month.
    p.saveMonthlyUsage(UgridMonthlyUsage("2026-01", 400))
    assertEquals(UgridMonthlyUsage("2026-01", 500), p.loadMonthlyUsage())
    // A new period replaces the meter even though it has fewer bytes.
    p.saveMonthlyUsage(UgridMonthlyUsage("2026-02", 10))
    assertEquals(UgridMonthlyUsage("2026-02", 10), p.loadMonthlyUsage())
  }

  @Test
  fun keysAreStoredWrappedAndBoundToTheirEnrolment() {
    standin.keystore.AndroidKeyStoreStandIn.install()
    val p = UgridPersistence(RuntimeEnvironment.getApplication())
    p.saveDeviceKey("e1", "a2V5")
    // The key is bound to e1, so loading it for e2 returns null.
    assertEquals(listOf("a2V5", null), listOf(p.loadDeviceKey("e1"), p.loadDeviceKey("e2")))
    val wrapped = UgridKeystore.wrap(byteArrayOf(1, 2, 3))
    // Changing the one character at index 20 of the wrapped text makes unwrap return null.
    assertNull(UgridKeystore.unwrap(wrapped.replaceRange(20, 21, if (wrapped[20] == 'A') "B" else "A")))
    UgridKeystore.wipe()
    // After wipe, even the unchanged wrapped value no longer unwraps, and the stored key for e1 is
    // gone.
    assertNull(UgridKeystore.unwrap(wrapped))
    assertEquals(false, p.hasDeviceKey("e1"))
  }
}
