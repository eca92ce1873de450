package expo.modules.pow

import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.PowerManager

/**
 * Coarse, dashboard-only device diagnostics: SDK level, a location-on
 * flag, a battery-optimisation flag, a manufacturer string, a scrubbed
 * model string, service uptime bucket, last restart reason and the
 * native version.
 */
object PowDiagnostics {

    /**
     * One hour in milliseconds (3_600_000), shared by both bucket functions.
     */
    private const val HOUR_MS = 60L * 60L * 1000L

    /** Coarse uptime bucket for the living service. */
    fun uptimeBucket(uptimeMs: Long?): String {
        // A negative uptime is treated like null, so it reads as "not_running" rather than "<1h".
        if (uptimeMs == null || uptimeMs < 0) return "not_running"
        return when {
            // Upper bounds are exclusive: exactly 3_600_000 ms falls into "1-24h" and exactly
            // 86_400_000 ms into ">1d".
            uptimeMs < HOUR_MS -> "<1h"
            uptimeMs < 24L * HOUR_MS -> "1-24h"
            else -> ">1d"
        }
    }

    /** Coarse "time since last location fix" bucket. */
    fun fixAgeBucket(ageMs: Long?): String {
        // Null and negative ages both map to FIX_AGE_NONE.
        if (ageMs == null || ageMs < 0) return FIX_AGE_NONE
        return when {
            ageMs < HOUR_MS -> "<1h"
            // For example, 7_200_000 ms (2h) lands in "1-6h", while exactly 21_600_000 ms (6h)
            // lands in "6-24h".
            ageMs < 6L * HOUR_MS -> "1-6h"
            ageMs < 24L * HOUR_MS -> "6-24h"
            else -> ">24h"
        }
    }

    /** Manufacturer lowercased, reduced to `[a-z0-9-]` and at most
     *  32 characters. */
    fun coarseManufacturer(raw: String?): String {
        // Lowercasing runs before the filter, so capitals are kept as lowercase instead of
        // stripped; "Acme Inc." becomes "acmeinc".
        val cleaned = (raw ?: "")
            .lowercase()
            .replace(Regex("[^a-z0-9-]"), "")
            .take(32)
        // Null, blank or fully stripped input reports "unknown", never an empty string.
        return cleaned.ifEmpty { "unknown" }
    }

    /** Device model, scrubbed of anything beyond plain
     *  alphanumerics, spaces, dots, underscores and dashes. */
    fun coarseModel(raw: String?): String {
        // Trim runs after filtering and before take(32), so a cut at 32 characters can still end
        // in a space.
        val cleaned = (raw ?: "")
            .replace(Regex("[^A-Za-z0-9 ._-]"), "")
            .trim()
            .take(32)
        return cleaned.ifEmpty { "unknown" }
    }

    /**
     * Persisted task-toggle snapshot, location status and device
     * diagnostics for the status extras. The fix age is clock
     * arithmetic only and is coarsened to a bucket; no coordinates are
     * returned.
     */
    fun statusExtras(ctx: Context): Map<String, Any?> {
        val store = PowPersistence(ctx)
        val prefs = store.loadTaskToggles()
        // A null manager is not an error here: location then reads off and the fix age reads
        // "none".
        val locationManager = ctx.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        return mapOf(
            "taskPrefs" to mapOf(
                "entropyPrefEnabled" to prefs.entropyEnabled,
                "extendedTelemetryPrefEnabled" to prefs.faultFindingEnabled,
                // Both keys carry the same fault-finding toggle value.
                "faultFindingPrefEnabled" to prefs.faultFindingEnabled,
            ),
            "extendedTelemetryLocationServicesOn" to locationServicesOn(locationManager),
            "extendedTelemetryLastFixAgeBucket" to fixAgeBucket(
                lastFixAgeMs(ctx, locationManager)
            ),
            "diagnostics" to (mapOf(
                "batteryOptimizationIgnored" to batteryOptimizationIgnored(ctx),
                "notificationsEnabled" to notificationsEnabled(ctx),
                "androidSdk" to android.os.Build.VERSION.SDK_INT,
                "manufacturer" to coarseManufacturer(android.os.Build.MANUFACTURER),
                "model" to coarseModel(android.os.Build.MODEL),
                "nativeVersion" to 13,
                "powServiceUptimeBucket" to uptimeBucket(PowService.uptimeMs()),
                "lastNativeRestartReason" to PowService.lastStartSource,
            ) + PowService.locationDiagnosticsSnapshot + PowService.appEventsDiagnosticsSnapshot)
        )
    }

    /** True when device location services are enabled. A missing
     *  manager or any exception reads as "off". */
    private fun locationServicesOn(lm: LocationManager?): Boolean =
        try {
            // Before API 28, location counts as on when either the network or GPS provider is
            // enabled.
            if (lm == null) false
            else if (android.os.Build.VERSION.SDK_INT >= 28) lm.isLocationEnabled
            else lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
                lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (e: Exception) {
            false
        }

    /** Age in milliseconds of the newest last-known location fix across
     *  all providers, measured against `SystemClock.elapsedRealtimeNanos()`.
     *  Returns null without a manager, without coarse location
     *  permission, when no fix is known or on failure. */
    private fun lastFixAgeMs(ctx: Context, lm: LocationManager?): Long? {
        if (lm == null) return null
        if (ctx.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED
        ) return null
        return try {
            // -1 marks "no fix seen", since real elapsedRealtimeNanos stamps are never negative.
            var newestElapsedNanos = -1L
            for (provider in lm.allProviders) {
                // A failing provider is skipped so it cannot discard fixes from the others.
                val loc = try {
                    lm.getLastKnownLocation(provider)
                } catch (e: Exception) {
                    null
                } ?: continue
                // Elapsed-realtime stamps are used instead of wall-clock time, so the age is
                // unaffected by user clock changes.
                val at = loc.elapsedRealtimeNanos
                if (at > newestElapsedNanos) newestElapsedNanos = at
            }
            // Nanoseconds are divided down to milliseconds; 5_000_000_000 ns gives 5_000 ms. A fix
            // stamped after "now" is clamped to 0.
            if (newestElapsedNanos < 0) null
            else ((android.os.SystemClock.elapsedRealtimeNanos() - newestElapsedNanos) /
                1_000_000L).coerceAtLeast(0L)
        } catch (e: Exception) {
            null
        }
    }

    private fun batteryOptimizationIgnored(ctx: Context): Boolean =
        try {
            // A missing PowerManager or a failed check both report false.
            ctx.getSystemService(PowerManager::class.java)
                ?.isIgnoringBatteryOptimizations(ctx.packageName) ?: false
        } catch (e: Exception) {
            false
        }

    /**
     * True when notifications are enabled for this app
     * (`NotificationManager.areNotificationsEnabled()`); defaults to
     * true when the manager is unavailable or the check fails.
     */
    private fun notificationsEnabled(ctx: Context): Boolean =
        try {
            val nm = ctx.getSystemService(NotificationManager::class.java)
                ?: return true
            nm.areNotificationsEnabled()
        } catch (e: Exception) {
            true
        }

    /** Coarse bucket for `fixAgeBucket` when no fix is known. */
    const val FIX_AGE_NONE: String = "none"
}
