/*
 * Builds a map of named device-state readings (doze, power saving, screen, charging, standby
 * bucket, background restriction, Wi-Fi, SIM and airplane mode). atFailure looks up the system
 * services once, then runs each reading through safe, so an exception only nulls that key and does
 * not abort the map. Readings that need API 28 fall back to the "unavailable" sentinel or to null
 * on older devices. The two name helpers turn platform integer codes into stable lowercase
 * strings.
 */
package expo.modules.pow

import android.app.ActivityManager
import android.app.usage.UsageStatsManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.telephony.TelephonyManager

/**
 * Point-in-time snapshot of device state, read when the location pipeline
 * fails. All fields are reads of public OS state; no location data is read or
 * derived. Each probe is best-effort and lands null on exception.
 */
internal object PowDeviceState {

    /**
     * Marks a reading the OS version cannot provide, as distinct from null, which means the probe
     * threw or its service was absent.
     */
    private const val UNAVAILABLE = "unavailable"

    /**
     * Every field is a separate best-effort probe, each landing in its own
     * slot.
     */
    fun atFailure(ctx: Context): Map<String, Any?> {
        // Safe casts leave a manager null when the service is missing; the ?. chains below then
        // yield null for the affected keys instead of throwing.
        val pm = ctx.getSystemService(Context.POWER_SERVICE) as? PowerManager
        val wm = ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

        // buildMap keeps insertion order, so the keys come out in the order they are put here.
        return buildMap {
            put("locFailDoze", safe { pm?.isDeviceIdleMode })
            put("locFailPowerSave", safe { pm?.isPowerSaveMode })
            put(
                "locFailPowerSaveLocationMode",
                if (Build.VERSION.SDK_INT >= 28) {
                    // locationPowerSaveMode is gated on API 28; unrecognised mode codes become
                    // "unknown".
                    safe { pm?.let { locationPowerSaveModeName(it.locationPowerSaveMode) } }
                } else {
                    UNAVAILABLE
                },
            )
            put("locFailScreenOn", safe { pm?.isInteractive })
            // The battery service is cast safely, so a missing BatteryManager gives null rather
            // than an exception.
            put("locFailCharging", safe { ctx.getSystemService(Context.BATTERY_SERVICE)
                .let { it as? android.os.BatteryManager }?.isCharging })
            put(
                "locFailStandbyBucket",
                // Below API 28 the field is a named sentinel rather than null.
                if (Build.VERSION.SDK_INT >= 28) safe {
                    (ctx.getSystemService(Context.USAGE_STATS_SERVICE) as? UsageStatsManager)
                        ?.let { standbyBucketName(it.appStandbyBucket) }
                } else {
                    UNAVAILABLE
                },
            )
            put(
                "locFailBackgroundRestricted",
                if (Build.VERSION.SDK_INT >= 28) safe {
                    (ctx.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
                        ?.isBackgroundRestricted
                } else {
                    // Unlike the readings above, this one uses null rather than the sentinel below
                    // API 28, so null here can mean an old OS or a failed probe.
                    null
                },
            )
            put("locFailWifiOn", safe { wm?.isWifiEnabled })
            // Becomes false when there is no active network or it has no capabilities, and null
            // only when the connectivity service is missing.
            put("locFailWifiConnected", safe { wifiConnected(cm) })
            put("locFailWifiScanAlways", safe { wm?.isScanAlwaysAvailable })
            // SIM_STATE_READY = 5.
            put("locFailSimReady", safe { tm?.let { it.simState == TelephonyManager.SIM_STATE_READY } })
            put(
                "locFailAirplane",
                safe {
                    // Any non-zero setting counts as airplane mode on; the default 0 treats a
                    // missing setting as off.
                    Settings.Global.getInt(ctx.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
                },
            )
        }
    }

    // Readable names for the app standby bucket codes.
    fun standbyBucketName(bucket: Int): String = when (bucket) {
        // STANDBY_BUCKET_EXEMPTED (system API)
        5 -> "exempted"
        // Bucket codes not matched here map to "unknown".
        android.app.usage.UsageStatsManager.STANDBY_BUCKET_ACTIVE -> "active"
        android.app.usage.UsageStatsManager.STANDBY_BUCKET_WORKING_SET -> "working_set"
        android.app.usage.UsageStatsManager.STANDBY_BUCKET_FREQUENT -> "frequent"
        android.app.usage.UsageStatsManager.STANDBY_BUCKET_RARE -> "rare"
        android.app.usage.UsageStatsManager.STANDBY_BUCKET_RESTRICTED -> "restricted"
        else -> "unknown"
    }

    /**
     * For example, LOCATION_MODE_FOREGROUND_ONLY yields "foreground_only"; any other unmatched
     * code yields "unknown".
     */
    fun locationPowerSaveModeName(mode: Int): String = when (mode) {
        android.os.PowerManager.LOCATION_MODE_NO_CHANGE -> "no_change"
        android.os.PowerManager.LOCATION_MODE_GPS_DISABLED_WHEN_SCREEN_OFF -> "gps_disabled_screen_off"
        android.os.PowerManager.LOCATION_MODE_ALL_DISABLED_WHEN_SCREEN_OFF -> "all_disabled_screen_off"
        android.os.PowerManager.LOCATION_MODE_FOREGROUND_ONLY -> "foreground_only"
        android.os.PowerManager.LOCATION_MODE_THROTTLE_REQUESTS_WHEN_SCREEN_OFF -> "throttle_screen_off"
        else -> "unknown"
    }

    // Runs one probe; null on exception.
    private inline fun <T> safe(block: () -> T?): T? = try {
        // Only Exception is caught, so an Error thrown inside a probe propagates out of atFailure.
        block()
    } catch (_: Exception) {
        null
    }

    private fun wifiConnected(cm: ConnectivityManager?): Boolean? {
        cm ?: return null
        val network = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(network) ?: return false
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }
}
