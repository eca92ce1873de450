package expo.modules.pow

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import java.util.Locale

/**
 * Device / environment signals for the readiness preflight checks. Nothing
 * here is identifying.
 */
internal object PowDeviceSignals {

    /**
     * Software AndroidKeyStore backend warmup: ensures the software key exists.
     */

    fun keystore(): PreflightCheck =
        try {
            // Any throw from key setup turns into a fail, with the throwable's message as detail.
            PowKeystore.ensureSoftwareKey()
            PreflightCheck("KEYSTORE", "pass")
        } catch (t: Throwable) {
            PreflightCheck(
                "KEYSTORE",
                "fail",
                code = "keystore_unavailable",
                detail = t.message,
            )
        }

    /**
     * Google Play services availability. A warn, never a fail. Returns the
     * check plus whether it passed.
     */
    fun playServices(context: Context): Pair<PreflightCheck, Boolean> {
        // A throwing lookup counts as unavailable, and its message becomes the warn detail. A
        // non-success result gives detail "code <n>" with the raw value.
        val (available, detail) = try {
            val code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
            (code == ConnectionResult.SUCCESS) to (if (code == ConnectionResult.SUCCESS) null else "code $code")
        } catch (t: Throwable) {
            false to t.message
        }
        val check = if (available) {
            PreflightCheck("PLAY_SERVICES", "pass")
        } else {
            PreflightCheck("PLAY_SERVICES", "warn", detail = detail)
        }
        return check to available
    }

    /**
     * Emulator signal: checks build-signature tells and the emulator's own
     * QEMU system property. A detected emulator fails the check.
     */
    fun emulator(): PreflightCheck {
        // An unreadable property comes back as "", which never equals "1", so it is not a tell.
        val qemu = systemProperty("ro.kernel.qemu") == "1"
        // Locale.ROOT keeps lowercasing stable under locales such as Turkish, where "I" lowers
        // differently.
        val fp = Build.FINGERPRINT.lowercase(Locale.ROOT)
        val hw = Build.HARDWARE.lowercase(Locale.ROOT)
        val model = Build.MODEL.lowercase(Locale.ROOT)
        val product = Build.PRODUCT.lowercase(Locale.ROOT)
        val buildTell =
            qemu ||
                hw.contains("goldfish") ||
                hw.contains("ranchu") ||
                hw.contains("vbox86") ||
                fp.startsWith("generic") ||
                fp.startsWith("unknown") ||
                fp.contains("emulator") ||
                model.contains("emulator") ||
                model.contains("android sdk") ||
                model.contains("sdk_gphone") ||
                product.startsWith("sdk") ||
                product.contains("vbox86")
        // Any single tell marks an emulator. The tells are not weighted or counted.
        return if (buildTell) {
            PreflightCheck("EMULATOR", "fail", code = "EMULATOR_DETECTED")
        } else {
            PreflightCheck("EMULATOR", "pass")
        }
    }

    /**
     * Reports the Android release as detail; always passes.
     */
    fun osVersion(): PreflightCheck =
        PreflightCheck("OS_VERSION", "pass", detail = "Android ${Build.VERSION.RELEASE}")

    /**
     * Developer Options enablement. Informational: passes either way, with the
     * `DEVELOPER_OPTIONS_ON` code when enabled; skipped when unreadable.
     */
    fun developerOptions(context: Context): PreflightCheck {
        return when (PowDeviceContext.developerOptionsEnabled(context)) {
            // DEVELOPER_OPTIONS_ON travels in failureCode even though the status stays pass.
            true -> PreflightCheck(
                "DEVELOPER_OPTIONS", "pass",
                code = "DEVELOPER_OPTIONS_ON", detail = "On",
            )
            false -> PreflightCheck("DEVELOPER_OPTIONS", "pass", detail = "Off")
            null -> PreflightCheck("DEVELOPER_OPTIONS", "skip")
        }
    }

    /**
     * POST_NOTIFICATIONS — Android 13 (API 33)+. Non-blocking: pass below 33,
     * when granted, and when the check itself throws; warn when denied.
     */
    fun notificationPermission(context: Context): PreflightCheck {
        // Below API 33 notifications need no runtime grant, so the check passes without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return PreflightCheck("NOTIFICATION_PERMISSION", "pass")
        }
        val granted = try {
            context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
        } catch (_: Throwable) {
            // A throwing permission lookup is treated as granted, so it never raises a warn.
            true
        }
        return if (granted) {
            PreflightCheck("NOTIFICATION_PERMISSION", "pass")
        } else {
            PreflightCheck("NOTIFICATION_PERMISSION", "warn")
        }
    }

    /**
     * `ro.boot.verifiedbootstate` system property. "" when unreadable.
     */
    fun verifiedBootState(): String = systemProperty("ro.boot.verifiedbootstate")

    /**
     * android.os.SystemProperties is not in the public SDK, hence reflection. Any failure or
     * non-String result yields "".
     */
    private fun systemProperty(key: String): String = try {
        val cls = Class.forName("android.os.SystemProperties")
        cls.getMethod("get", String::class.java).invoke(null, key) as? String ?: ""
    } catch (_: Throwable) {
        ""
    }
}
