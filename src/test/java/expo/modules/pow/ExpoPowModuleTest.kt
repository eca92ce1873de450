/*
 * Drives the ExpoPow module through ExpoHost against the PowStandIn server on loopback, which is
 * started once per class and shared by every test. Most tests call start with params and then poll
 * with until. until runs the host's looper and services in 0.1-second steps until an event, a
 * status field or the server's own record shows the expected state. Emitted events collect in
 * host.events, and getStatus answers the service's status as a map. setUp builds a fresh host and
 * sets the battery level, and tearDown destroys the host's modules and services.
 */
package expo.modules.pow

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.BatteryManager
import android.os.PowerManager
import android.provider.Settings
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import expo.host.ExpoHost
import java.security.Signature
import java.util.UUID
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pow.PowStandIn

/** ExpoPow's jobs as the host calls them, against the server stand-in on loopback. */
@RunWith(RobolectricTestRunner::class)
class ExpoPowModuleTest {
  /**
   * A getter, so each use reads the current Robolectric application.
   */
  private val app get() = RuntimeEnvironment.getApplication()
  private lateinit var host: ExpoHost

  @Before
  fun setUp() {
    host = ExpoHost(app)
    // Enough battery for fault-finding tasks to run.
    shadowOf(app.getSystemService(Context.BATTERY_SERVICE) as BatteryManager)
      .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80)
  }

  @After
  fun tearDown() = host.destroy()

  /**
   * Builds start's argument map: the user, the device, the JWT under the empty key, the licence
   * wrapped as licenseId (null when no licence is given) and the server's three addresses. Extra
   * pairs go last and replace any key of the same name.
   */
  private fun params(licence: String? = LICENCE, vararg extra: Pair<String, Any?>): Map<String, Any?> = mapOf(
    "userId" to USER, "deviceId" to DEVICE, "" to JWT,
    "license" to licence?.let { mapOf("licenseId" to it) },
    "switchHost" to standIn.switchUrl, "validationHost" to standIn.validationUrl, "ffRootKeys" to standIn.ffRootKeyB64,
  ) + extra

  private fun call(function: String, vararg args: Any?) = host.call("ExpoPow", function, args.toList())

  /**
   * Polls cond and runs the app for 0.1 s between checks. After timeoutMs, 30 s by default, it
   * fails with an IllegalStateException that names what it was waiting for.
   */
  private fun until(what: String, timeoutMs: Long = 30_000, cond: () -> Boolean) {
    val end = System.nanoTime() + timeoutMs * 1_000_000
    while (!cond()) {
      check(System.nanoTime() < end) { "timed out waiting for $what" }
      host.runFor(0.1)
    }
  }

  /**
   * Counts the onHeartbeatCredited events seen so far; tests compare against an earlier count to
   * wait for a new credit.
   */
  private fun credited() = host.events.count { it.first == "onHeartbeatCredited" }

  private fun status() = call("getStatus").value as Map<*, *>

  /**
   * start must answer success true at once; the test then waits for the first credited heartbeat.
   */
  private fun startConnected(vararg extra: Pair<String, Any?>) {
    assertEquals(mapOf("success" to true), call("start", params(LICENCE, *extra)).value)
    until("a credited heartbeat") { credited() > 0 }
  }

  @Test
  fun startOnboardsOnTheNonePathBindsAndGetsHeartbeatsCredited() {
    startConnected()
    val path = host.events.first { it.first == "onPathChanged" }.second!!
    // The path event carries the path name under the empty key.
    assertEquals("NONE", path[""])
    assertEquals("TEE_UNAVAILABLE", path["failureCode"])
    // The credited event carries the licence; its timestamp is removed before comparing.
    assertEquals(mapOf("licenseId" to LICENCE), host.events.first { it.first == "onHeartbeatCredited" }.second!! - "timestamp")
    assertTrue(standIn.credits.any { it.deviceId == DEVICE && it.licenceId == LICENCE })
    val s = status()
    assertEquals("connected", s["state"])
    assertEquals("NONE", s["path"])
    assertEquals(true, s["isRunning"])
    // The current path is NONE, while the App Check path is recorded as failed.
    assertEquals("APPCHECK_FAILED", s["path2FailureCode"])
    // The App Check path is retried on its own: an hour and five minutes on, in the first day.
    assertEquals("cadence", s["autoRecheckState"])
    // The 60 to 72 minute window allows the 65-minute retry with some slack.
    assertTrue((s["nextAutoRecheckAtMs"] as Long) - System.currentTimeMillis() in 60 * 60_000L..72 * 60_000L)
  }

  @Test
  fun startWithoutALicenseIdIsRefused() {
    // Without a licence, start answers success false, and half a second later no service is
    // running.
    assertEquals(mapOf("success" to false), call("start", params(null)).value)
    host.runFor(0.5)
    assertFalse(PowService.latestStatus.isRunning)
  }

  @Test
  fun aLicenceTheServerDoesNotListIsLostAsInvalid() {
    // cd34 is not among the licences the server was set up with.
    call("start", params("cd34"))
    until("the licence lost") { status()["failureCode"] == "LICENCE_INVALID" }
    val s = status()
    assertEquals("error_terminal", s["state"])
    assertEquals("lost", (s["license"] as Map<*, *>)["state"])
    assertEquals(0, credited())
  }

  @Test
  fun serviceActionsAnswerFalseWhileStoppedAndReachTheRunningService() {
    // Each of these actions needs a running service: before start they all answer success false,
    // and after it success true.
    val actions = listOf("updateUserJwt" to listOf(JWT), "checkDeviceSupport" to emptyList(), "retry" to emptyList(),
      "setEntropyEnabled" to listOf(true), "setExtendedTelemetryEnabled" to listOf(true))
    for ((fn, args) in actions) assertEquals(fn, mapOf("success" to false), host.call("ExpoPow", fn, args).value)

    startConnected()
    for ((fn, args) in actions) assertEquals(fn, mapOf("success" to true), host.call("ExpoPow", fn, args).value)
    until("the telemetry switch") { status()["extendedTelemetryEnabled"] == true && status()["entropyEnabled"] == true }
    // retry and checkDeviceSupport walk again and come back connected.
    val before = credited()
    // before is read after retry was sent, so a later credit shows a heartbeat from the new walk.
    until("a heartbeat after the new walk") { credited() > before && status()["state"] == "connected" }
  }

  @Test
  fun stopStopsTheServiceAndNothingBringsItBack() {
    startConnected()
    assertEquals(mapOf("success" to true), call("stop").value)
    host.runFor(0.5)
    assertFalse(PowService.latestStatus.isRunning)
    // stop marks the shutdown as intentional and clears the stored restart config.
    assertTrue(PowService.wasIntentionallyShutDown())
    assertNull(PowPersistence(app).loadRestartConfig())
    val started = shadowOf(app).allStartedServices.size
    // A boot broadcast after stop starts no service, so the count of started services stays the
    // same.
    PowRestartReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
    assertEquals(started, shadowOf(app).allStartedServices.size)
  }

  @Test
  fun setFaultFindingSettingsPersistsAndAWithdrawalWipesTheQueue() {
    val store = PowPersistence(app)
    // The settings map to FaultFindingSettings in the order consented, data mode, enabled;
    // wifi_only becomes WIFI_ONLY.
    call("setFaultFindingSettings", mapOf("consented" to true, "dataMode" to "wifi_only", "enabled" to true))
    assertEquals(FaultFindingSettings(true, FaultFindingDataMode.WIFI_ONLY, true), store.loadFaultFindingSettings())
    // A queue is put in place so that the withdrawal has something to wipe.
    store.faultLogStore.queue = "[]"
    // Withdrawing consent sets the queue to null and counts one withdrawal.
    call("setFaultFindingSettings", mapOf("consented" to false, "dataMode" to "any"))
    assertNull(store.faultLogStore.queue)
    assertEquals(1, store.faultLogStore.withdrawals)
  }

  @Test
  fun aServerTaskIsRunAndItsSignedResultsComeBack() {
    // Consent is given first, so the fault-finding tasks enabled at start can run.
    call("setFaultFindingSettings", mapOf("consented" to true, "dataMode" to "any"))
    startConnected("faultFindingEnabled" to true)
    val session = standIn.session(DEVICE)!!
    // The switch's own port: a TCP check against it finds a listener.
    val port = standIn.switchUrl.substringAfterLast(':').toInt()
    val taskId = session.sendTasks(JSONArray()
      .put(JSONObject().put("check_id", "c1").put("type", "tcp").put("host", "127.0.0.1").put("port", port))
      .put(JSONObject().put("check_id", "c2").put("type", "dns").put("host", "localhost")))
    until("the task's results") { session.results.any { it.optString("task_id") == taskId } }
    val results = session.results.first { it.optString("task_id") == taskId }.getJSONArray("results")
    // The results are keyed by check_id so each status can be checked.
    val byId = (0 until results.length()).associate { results.getJSONObject(it).let { r -> r.getString("check_id") to r } }
    assertEquals("up", byId.getValue("c1").getString("status"))
    assertEquals("up", byId.getValue("c2").getString("status"))
  }

  @Test
  fun refreshAndResealRequestsGoUnansweredWithoutATokenOrASeal() {
    startConnected()
    val session = standIn.session(DEVICE)!!
    val before = credited()
    // The server asks for a new App Check token and a reseal; the device has neither, so it
    // answers neither.
    session.requestAppCheckRefresh()
    session.requestReseal()
    host.runFor(1.0)
    assertNull(session.appCheckToken)
    assertNull(session.sealed)
    // The switch closes the session (4006); the device walks again and comes back.
    until("the session back") { credited() > before && standIn.session(DEVICE) !== session }
  }

  @Test
  fun theEntropyControlStartsAndStopsContributions() {
    startConnected("entropyEnabled" to true)
    val session = standIn.session(DEVICE)!!
    // The server starts entropy contribution, and the test waits for two chunks.
    session.startEntropy(1)
    until("two contributions") { session.entropyChunks.size >= 2 }
    assertTrue(status()["entropyLastContributionAtMs"] as Long > 0)
    call("setEntropyEnabled", false)
    until("the stop frame") { session.entropyStopped }
    // After the stop frame, the chunk count must stay the same for two more seconds.
    val count = session.entropyChunks.size
    host.runFor(2.0)
    assertEquals(count, session.entropyChunks.size)
  }

  @Test
  fun bootAndTheKeepAliveWorkerRestartAServiceNotStoppedOnPurpose() {
    startConnected()
    // start schedules exactly one keep-alive unique work.
    assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork(PowKeepAliveWorker.UNIQUE_WORK_NAME).get().size)
    host.destroy() // killed, not stopped: the config stays
    assertFalse(PowService.wasIntentionallyShutDown())

    // The boot broadcast and the worker each start the service, and each start is tagged by
    // startSource.
    PowRestartReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
    assertEquals("boot", shadowOf(app).allStartedServices.last().getStringExtra("startSource"))
    // WorkerParameters are built by hand, with single-thread executors and progress and foreground
    // futures that are never set, so doWork can run outside WorkManager.
    val worker = PowKeepAliveWorker(app, WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(),
      WorkerParameters.RuntimeExtras(), 1, 0, Executors.newSingleThreadExecutor(),
      WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()), WorkerFactory.getDefaultWorkerFactory(),
      { _, _, _ -> SettableFuture.create<Void>() }, ForegroundUpdater { _, _, _ -> SettableFuture.create<Void>() }))
    worker.doWork()
    assertEquals("worker", shadowOf(app).allStartedServices.last().getStringExtra("startSource"))

    // The respawned service resumes its landing from the stored config, without a JWT.
    val before = standIn.credits.size
    // idle creates the started service once and gives it both start commands, from the boot
    // broadcast and from the worker.
    host.idle()
    until("a heartbeat after the respawn") { standIn.credits.size > before }
    // The status the service last published reads connected.
    assertEquals("connected", PowService.latestStatus.state.wire)
  }

  @Test
  fun aLossCloseCodeLosesTheLicenceAndAnotherReconnects() {
    startConnected()
    // TIMESTAMP_DRIFT only closes the session, so the device reconnects and is credited again.
    // REVOKED ends it as terminal with failure code REVOKED.
    standIn.session(DEVICE)!!.close(PowCloseCodes.TIMESTAMP_DRIFT, "drift")
    val before = credited()
    until("the reconnect") { credited() > before }
    standIn.session(DEVICE)!!.close(PowCloseCodes.REVOKED, "revoked")
    until("the licence lost") { status()["failureCode"] == "REVOKED" }
    assertEquals("error_terminal", status()["state"])
  }

  @Test
  fun signTaskStateSignsWithTheLandedKey() {
    // Before a landing there is no key, so the call is rejected with NO_HEARTBEAT_KEY.
    assertEquals("NO_HEARTBEAT_KEY", call("signTaskState", "state").code)
    startConnected()
    val raw = android.util.Base64.decode(call("signTaskState", "state").value as String, android.util.Base64.NO_WRAP)
    // 64 bytes: the raw signature is r and s, 32 bytes each.
    assertEquals(64, raw.size)
    // The issued certificate carries the device's key; the signature is over SHA-256 of the string.
    val key = PowKeystore.loadCertificate(PowKeystore.SOFTWARE_CERT_ALIAS)!!.publicKey
    assertTrue(Signature.getInstance("SHA256withECDSA").run {
      initVerify(key)
      update("state".toByteArray())
      // Java's verifier expects DER, so the raw pair is converted first.
      verify(FfCrypto.rawToDerSignature(raw)!!)
    })
  }

  @Test
  fun preflightSettlesWithEveryCheckAndTheServersVerdict() {
    // Nothing answers on port 9 on loopback, so the FINGERPRINT check ends as warn.
    val result = call("preflight", params() + mapOf("fingerprintApiKey" to "k1",
      "fingerprintEndpointUrl" to "https://127.0.0.1:9/fp")).value as Map<*, *>
    val checks = (result["checks"] as List<*>).associate { (it as Map<*, *>).let { c -> c["id"] to c["status"] } }
    // Every check comes back, in this order.
    assertEquals(listOf("KEYSTORE", "PLAY_SERVICES", "EMULATOR", "OS_VERSION", "NOTIFICATION_PERMISSION",
      "DEVELOPER_OPTIONS", "PLAY_INTEGRITY", "PACKAGE_SIGNATURE", "APP_ATTEST_SUPPORT", "HARDWARE_ATTESTATION",
      "SWITCH_NODE", "CONNECTIVITY", "CLOCK", "VALIDATION_NODE", "WS_REACHABILITY", "BACKUP_ROUTE", "FINGERPRINT"), checks.keys.toList())
    for (id in listOf("KEYSTORE", "SWITCH_NODE", "CONNECTIVITY", "CLOCK", "VALIDATION_NODE", "WS_REACHABILITY")) assertEquals(id, "pass", checks[id])
    // A device without a TEE or genuine Play services, whose fingerprint server is unreachable.
    assertEquals("warn", checks["HARDWARE_ATTESTATION"])
    assertEquals("warn", checks["PLAY_SERVICES"])
    assertEquals("warn", checks["FINGERPRINT"])
    // The predicted tier and the server's tier agree on NONE.
    assertEquals("NONE", result["predictedTier"])
    assertEquals("NONE", (result["server"] as Map<*, *>)["tier"])
  }

  @Test
  fun preflightWithoutAJwtHasNoVerdictAndWithoutAHostIsRejected() {
    // Removing the empty key drops the JWT, so there is no server verdict and FINGERPRINT is
    // skipped.
    val noJwt = call("preflight", params() - "").value as Map<*, *>
    assertNull(noJwt["server"])
    assertEquals("skip", (noJwt["checks"] as List<*>).map { it as Map<*, *> }.first { it["id"] == "FINGERPRINT" }["status"])
    // An unreachable validation host fails only that check. Without a switch host, the whole call
    // is rejected with PREFLIGHT_FAILED.
    val down = call("preflight", params() + ("validationHost" to "https://127.0.0.1:9")).value as Map<*, *>
    assertEquals("fail", (down["checks"] as List<*>).map { it as Map<*, *> }.first { it["id"] == "VALIDATION_NODE" }["status"])
    assertEquals("PREFLIGHT_FAILED", call("preflight", params() - "switchHost").code)
  }

  @Test
  fun theDirectFunctionsAnswerFromTheDevicesState() {
    // An install source of the Play Store package, with developer options on, shows up in
    // getDeviceContext.
    shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "com.android.vending", "com.android.vending")
    Settings.Global.putInt(app.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1)
    assertEquals(mapOf("installSource" to "com.android.vending", "developerOptionsEnabled" to true), call("getDeviceContext").value)

    val location = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
    // Location off is reported before network location off; with both on, there is no issue.
    location.setLocationEnabled(false)
    assertEquals("location_off", call("getExtendedTelemetryLocationIssue").value)
    location.setLocationEnabled(true)
    location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
    assertEquals("network_location_off", call("getExtendedTelemetryLocationIssue").value)
    location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
    assertNull(call("getExtendedTelemetryLocationIssue").value)

    val power = shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager)
    // When the app is not exempt, the request answers true and starts the system request activity.
    // Once it is exempt, the request answers true and starts nothing.
    power.setIgnoringBatteryOptimizations(app.packageName, false)
    assertEquals(false, call("isIgnoringBatteryOptimizationsAsync").value)
    assertEquals(true, call("requestIgnoreBatteryOptimizationsAsync").value)
    assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(app).nextStartedActivity.action)
    power.setIgnoringBatteryOptimizations(app.packageName, true)
    assertEquals(true, call("isIgnoringBatteryOptimizationsAsync").value)
    assertEquals(true, call("requestIgnoreBatteryOptimizationsAsync").value)
    assertNull(shadowOf(app).nextStartedActivity)
  }

  @Test
  fun startPlayUpdateIsUnavailableWithoutAnActivityOrAStore() {
    // With no activity, the update flow cannot start and answers unavailable.
    assertEquals("unavailable", call("startPlayUpdate", true).value)
    // With the app in the foreground the update check runs, and no Play Store answers it.
    host.activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    assertEquals("unavailable", call("startPlayUpdate", false).value)
  }

  companion object {
    const val USER = "0b6f5a4e-1c2d-4e3f-8a9b-0c1d2e3f4a5b"
    const val DEVICE = "7c8d9e0f-1a2b-4c3d-9e4f-5a6b7c8d9e0f"
    /**
     * The only licence the server is given; any other licence id is refused.
     */
    const val LICENCE = "ab12"
    // An unsigned JWT naming the user; the stand-in takes its `sub`.
    const val JWT = "eyJhbGciOiJub25lIn0.eyJzdWIiOiIwYjZmNWE0ZS0xYzJkLTRlM2YtOGE5Yi0wYzFkMmUzZjRhNWIifQ."

    /**
     * Lazy and in the companion, so there is one server per test class, started on first use. It
     * has a 500 ms reply timeout and lists only LICENCE.
     */
    val standIn: PowStandIn by lazy {
      PowStandIn(PowStandIn.Settings(licences = setOf(LICENCE), replyTimeoutMs = 500, log = {})).start()
        .also { it.installAsTrusted() }
    }
  }
}
