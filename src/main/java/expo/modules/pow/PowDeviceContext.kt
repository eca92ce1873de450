package expo.modules.pow

import android.content.Context
import android.os.Build
import android.provider.Settings

/**
 * Non-identifying device context. Carries no identifiers — only the install
 * source and whether Developer Options are enabled.
 */
object PowDeviceContext {

    /// Build the device_context payload object. All fields best-effort.
    fun read(ctx: Context): Map<String, Any?> {
        // Either value may be null when its read fails. The keys always match empty().
        return mapOf(
            "installSource" to installSource(ctx),
            "developerOptionsEnabled" to developerOptionsEnabled(ctx),
        )
    }

    /// Same key set as read(), with every value null.
    fun empty(): Map<String, Any?> = mapOf(
        "installSource" to null,
        "developerOptionsEnabled" to null,
    )

    /// The package that installed this app, or null when unknown.
    fun installSource(ctx: Context): String? {
        return try {
            val pm = ctx.packageManager
            // getInstallSourceInfo exists from API 30. Older releases only offer the deprecated
            // getInstallerPackageName.
            val installer = if (Build.VERSION.SDK_INT >= 30) {
                pm.getInstallSourceInfo(ctx.packageName).installingPackageName
            } else {
                @Suppress("DEPRECATION")
                pm.getInstallerPackageName(ctx.packageName)
            }
            // A blank installer name becomes null, and a longer one is cut to its first 128
            // characters.
            installer?.takeIf { it.isNotBlank() }?.take(128)
        } catch (_: Throwable) {
            null
        }
    }

    /// Best-effort Developer Options signal (Settings.Global). Null when the
    /// read fails.
    fun developerOptionsEnabled(ctx: Context): Boolean? {
        return try {
            // A missing setting reads as the default 0, so only a stored 1 reports true.
            Settings.Global.getInt(
                ctx.contentResolver,
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED,
                0,
            ) == 1
        } catch (_: Throwable) {
            null
        }
    }

    /// Host-app build identity. Reads the package's versionCode (fallback "0")
    /// and Build.VERSION.RELEASE (fallback "0").
    fun buildIdentity(ctx: Context, versionName: String): PowBuildIdentity {
        val appBuild = try {
            val pi = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
            // longVersionCode exists from API 28. Older releases only offer the int versionCode.
            if (Build.VERSION.SDK_INT >= 28) pi.longVersionCode.toString()
            else @Suppress("DEPRECATION") pi.versionCode.toString()
        } catch (_: Throwable) { "0" }
        return PowBuildIdentity(
            version = versionName,
            buildNumber = appBuild,
            osVersion = Build.VERSION.RELEASE ?: "0",
        )
    }
}
