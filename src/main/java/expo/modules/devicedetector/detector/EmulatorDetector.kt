/*
 * Estimates whether the app runs on an emulator by summing weighted points from six independent
 * checks. detect calls each private check once and adds 2 for build properties, 2 for the hardware
 * name, 3 for known files, 1 for missing motion sensors, 3 for known packages and 3 for the ABI
 * check. The result map carries the verdict, the score and each check's boolean under details.
 * Most checks read static Build fields, while the sensor and package checks use the Context passed
 * in.
 */
package expo.modules.devicedetector.detector

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import java.io.File

class EmulatorDetector(private val context: Context) {

  private val QEMU_DRIVERS = arrayOf("goldfish")

  private val GENY_FILES = arrayOf("/dev/socket/genyd", "/dev/socket/baseband_genyd")

  private val PIPES = arrayOf("/dev/socket/qemud", "/dev/qemu_pipe")

  private val X86_FILES = arrayOf(
    "ueventd.android_x86.rc",
    "x86.prop", "ueventd.ttVM_x86.rc", "init.ttVM_x86.rc",
    "fstab.ttVM_x86", "fstab.vbox86",
    "init.vbox86.rc", "ueventd.vbox86.rc"
  )

  private val ANDY_FILES = arrayOf("fstab.andy", "ueventd.andy.rc")

  private val NOX_FILES = arrayOf("fstab.nox", "init.nox.rc", "ueventd.nox.rc")

  private val MEMU_FILES = arrayOf("fstab.memu", "init.memu.rc", "ueventd.memu.rc")

  private val EMULATOR_PACKAGES = arrayOf(
    "com.google.android.launcher.layouts.genymotion",
    "com.bluestacks",
    "com.bignox.app",
    "com.ldmnq.launcher3",
    "com.ldmnq.launcher",
    "com.microvirt.memuime",
    "com.microvirt.tools",
    "com.mumu.launcher",
    "com.netease.mumu.cloner",
    "com.tencent.gameloop",
    "com.koplayer.app"
  )

  fun detect(): Map<String, Any> {
    val build = checkBuild()
    val hardware = checkHardware()
    val files = checkFiles()
    val sensors = checkSensors()
    val packages = checkPackages()
    val abi = checkAbi()

    // The score ranges from 0 to 14.
    var score = 0
    if (build) score += 2
    if (hardware) score += 2
    if (files) score += 3
    if (sensors) score += 1
    if (packages) score += 3
    if (abi) score += 3

    // With a threshold of 3, the ABI, file or package check alone is enough. The build check alone
    // (2) is not, but build plus missing sensors (2+1) is, and sensors alone (1) never is.
    val isEmulator = score >= 3

    return mapOf(
      "isEmulator" to isEmulator,
      "score" to score,
      "details" to mapOf(
        "build" to build,
        "hardware" to hardware,
        "files" to files,
        "sensors" to sensors,
        "packages" to packages,
        "abi" to abi
      )
    )
  }

  private fun checkBuild(): Boolean {
    val fp = Build.FINGERPRINT.startsWith("generic") ||
      Build.MODEL.lowercase().contains("emulator") ||
      Build.MODEL.contains("google_sdk") ||
      Build.MANUFACTURER.contains("Genymotion") ||
      Build.BRAND.startsWith("generic")

    val product = Build.PRODUCT == "sdk_x86_64" ||
      Build.PRODUCT == "sdk_google_phone_x86" ||
      Build.PRODUCT == "sdk_google_phone_x86_64" ||
      Build.PRODUCT == "sdk_google_phone_arm64" ||
      Build.PRODUCT == "vbox86p" ||
      Build.PRODUCT.lowercase().contains("sdk") ||
      Build.PRODUCT.lowercase().contains("emulator")

    val board = Build.BOARD.lowercase() == "unknown" ||
      Build.BOARD.lowercase().contains("goldfish")

    // A null TAGS counts as no match.
    val tags = Build.TAGS != null && Build.TAGS.contains("test-keys")

    return fp || product || board || tags
  }

  private fun checkHardware(): Boolean {
    return Build.HARDWARE.contains("goldfish") ||
      Build.HARDWARE.contains("ranchu") ||
      Build.HARDWARE.contains("vbox86") ||
      QEMU_DRIVERS.any { Build.HARDWARE.contains(it) }
  }

  private fun checkFiles(): Boolean {
    // The six arrays are joined and tested in order. The first existing path ends the search, and
    // a path whose check throws counts as absent.
    return (PIPES + GENY_FILES + X86_FILES + ANDY_FILES + NOX_FILES + MEMU_FILES).any { path ->
      try {
        File(path).exists()
      } catch (_: Exception) {
        false
      }
    }
  }

  private fun checkSensors(): Boolean {
    val sm = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    val accelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    val gyro = sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
    // True only when neither an accelerometer nor a gyroscope is reported; a device with just one
    // of them is not flagged.
    return accelerometer == null && gyro == null
  }

  private fun checkAbi(): Boolean {
    // Only the first, most preferred ABI is tested; it must mention x86 while Build.HARDWARE does
    // not. For example, ABIs [x86_64, arm64-v8a] with hardware "ranchu" give true.
    val abis = Build.SUPPORTED_ABIS ?: return false
    return abis.firstOrNull()?.lowercase()?.contains("x86") == true &&
      !Build.HARDWARE.lowercase().contains("x86")
  }

  private fun checkPackages(): Boolean {
    val pm = context.packageManager
    return EMULATOR_PACKAGES.any { pkg ->
      try {
        // getPackageInfo throws when the package is not installed, so reaching the next line means
        // it was found. Any exception is treated as absent.
        pm.getPackageInfo(pkg, 0)
        true
      } catch (_: Exception) {
        false
      }
    }
  }
}
