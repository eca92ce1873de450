/*
 * Tests the ExpoDeviceDetector module through ExpoHost, with and without an application context,
 * and scores EmulatorDetector directly. The score test changes Robolectric's build hardware and
 * sensor list. It then compares detect()'s map without its details entry.
 */
package expo.modules.devicedetector

import android.hardware.Sensor
import android.hardware.SensorManager
import expo.host.ExpoHost
import expo.modules.devicedetector.detector.EmulatorDetector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class ExpoDeviceDetectorModuleTest {
  @Test
  fun detectEmulatorReturnsTheDetectorsMap() {
    val out = ExpoHost(RuntimeEnvironment.getApplication()).call("ExpoDeviceDetector", "detectEmulator")
    val map = out.value as Map<*, *>
    assertTrue(map.isNotEmpty())
    assertEquals(null, out.code)
  }

  @Test
  fun withoutAReactContextTheCallFails() {
    // A null context makes the module reject the call with the message "No context".
    val out = ExpoHost(null).call("ExpoDeviceDetector", "detectEmulator")
    assertEquals("No context", out.message)
  }

  @Test
  fun hardwareAloneStaysUnderTheThresholdButWithNoSensorsReachesIt() {
    val app = RuntimeEnvironment.getApplication()
    ShadowBuild.setHardware("ranchu")
    val detector = EmulatorDetector(app)
    // ranchu hardware with no sensors scores 3, which counts as an emulator.
    assertEquals(mapOf("score" to 3, "isEmulator" to true), detector.detect().filterKeys { it != "details" })

    val sm = app.getSystemService(SensorManager::class.java)
    shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
    // One accelerometer lowers the score to 2, which is no longer an emulator, so the threshold
    // sits between 2 and 3.
    assertEquals(mapOf("score" to 2, "isEmulator" to false), detector.detect().filterKeys { it != "details" })
  }
}
