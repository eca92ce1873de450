/*
 * Exposes an Expo module named ExpoDeviceDetector whose detectEmulator function runs
 * EmulatorDetector on the React context and returns its result map to JavaScript.
 */
package expo.modules.devicedetector

import expo.modules.devicedetector.detector.EmulatorDetector
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class ExpoDeviceDetectorModule : Module() {

  override fun definition() = ModuleDefinition {
    Name("ExpoDeviceDetector")

    Function<Any>("detectEmulator") {
      val context = appContext.reactContext ?: throw Exception("No context")
      val detector = EmulatorDetector(context)
      detector.detect()
    }
  }
}
