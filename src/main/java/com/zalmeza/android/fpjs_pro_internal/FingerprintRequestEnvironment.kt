package com.zalmeza.android.fpjs_pro_internal

import android.app.KeyguardManager
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.SensorManager
import android.media.MediaCodecList
import android.net.ConnectivityManager
import android.os.Build
import android.os.UserManager
import android.provider.Settings
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext
import java.io.File
import java.util.concurrent.atomic.AtomicReference

/**
 * What one [ClientProvider] call builds its collaborators from: the configuration, the Android
 * services of [context], the codecs and stores of the request path, and one provider per device
 * signal. Every member is made once, when the environment is made.
 */
internal class FingerprintRequestEnvironment(
    val context: Context,
    val endpointUrls: List<String>,
    val apiKey: String,
    val integrationInfo: List<Pair<String, String>>,
    val allowUseOfLocationData: Boolean,
    val locationTimeoutMillis: Long,
) {
    val packageManager: PackageManager = PackageManagerProvider(context)(SafeWithTimeoutProContext)
    val sensorManager: SensorManager = SensorManagerProvider(context)(SafeWithTimeoutProContext)
    val userManager: UserManager = UserManagerProvider(context)(SafeWithTimeoutProContext)
    val contentResolver: ContentResolver = ContentResolverProvider(context)()
    val connectivityManager: ConnectivityManager = ConnectivityManagerProvider(context)(SafeWithTimeoutProContext)!!
    private val activityManager = ActivityManagerProvider(context)()

    // One codec instance encrypts and decrypts: XorFrameCodec and SpanDecoder take it for both.
    val byteCodec = DeflateCodec()
    val responseListener: ResponseListener = LogcatLogger()
    val errorReporter: ResponseListener = LogcatLogger()

    // The SDK version sent as the flags query parameter, and the report endpoint (URL template
    // and the range its bucket is drawn from): hidden values, read through their holders.
    val tag: String = StateSingletons.SdkInfo.value
    val sdkVersion: String get() = ReportEndpoint.template
    val statusCodeRange: IntRange get() = ReportEndpoint.buckets
    val clientVersion: String = runCatching {
        packageManager.getPackageInfo(context.packageName, 0).versionName
    }.getOrNull() ?: ""

    // The request records, kept in the cache directory until they are reported.
    val responseStore = ItemStore(
        SyncRepository(FileStorage(CacheDirPathProvider(context)(SafeWithTimeoutProContext)), ReportEndpoint.storeKey, ResultJsonCodec())
    )
    // The options last fetched from the report endpoint; the base options until then.
    val stateHolder = AtomicReference<CaptureOptions?>(null)
    val contextProvider = BaseOptionsProvider(stateHolder)

    val buildPropertiesProvider = DeviceInfoFactory
    val systemPropertiesProvider = SystemInfoProvider(TelephonyInfoReader(), context)
    val memoryInfoProvider = MemoryInfoCollector(MemoryInfoProvider(context))
    val osBuildInfoProvider: () -> String = { Build.DISPLAY }
    val batteryInfoProvider = BatteryStatusReader(context)
    val cameraInfoProvider = CameraList()
    // An unreadable /proc/cpuinfo gives the empty info, which its signal reports as a failure.
    val cpuInfoProvider = CpuInfoProvider(runCatching { Dispatcher().createCpuInfo() }.getOrDefault(CpuInfo.EMPTY))
    val codecInfoProvider: () -> List<String> = {
        MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos.map { it.name }
    }
    val deviceSecurityProvider = SelinuxStatusProvider(TelephonyInfoReader())
    val gpuInfoProvider = GlEsVersionProvider(activityManager)
    val inputDeviceProvider = InputDeviceLister(InputManagerHolder(context))
    val displayInfoProvider = DisplayProvider(context)
    val languageInfoProvider = LanguageTagFunction()
    val timezoneProvider = TimeZoneIdLambda
    val fontProvider: () -> List<String> = { File("/system/fonts").list()?.sorted() ?: emptyList() }
    val packageInfoProvider = PermissionReader(packageManager, context.packageName)
    val applicationInfoProvider = DataDirLoader(context, context.packageName)
    val settingsProvider = SettingReader(GlobalSettingsSource(contentResolver))
    val telephonyInfoProvider = TelephonyManagerProvider(context)
    val networkInfoProvider = NetworkInfoProvider(context, connectivityManager)
    val keyguardInfoProvider: () -> Boolean = {
        (context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isDeviceSecure
    }
    val developerOptionsProvider: () -> Int = {
        Settings.Global.getInt(contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0)
    }
    val systemFeaturesProvider: () -> List<String> = {
        packageManager.systemAvailableFeatures.mapNotNull { it.name }
    }
    val audioInfoProvider = AudioOwner(context)
    val bluetoothInfoProvider: () -> Boolean = { packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH) }
    val storageInfoProvider = MemoryStats(activityManager, RootStatFsProvider(), ExternalStatFsProvider(context)())
    val accessibilityInfoProvider: () -> String = {
        Settings.Secure.getString(contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES) ?: ""
    }
    val abiTypeProvider = SupportedAbi
    val kernelInfoProvider: () -> String = { System.getProperty("os.version") ?: "" }
    val emulatorCheckProvider: () -> Boolean = { Build.HARDWARE == "goldfish" || Build.HARDWARE == "ranchu" }
    val rootCheckProvider: () -> Boolean = {
        listOf("/system/bin/su", "/system/xbin/su", "/sbin/su").any { File(it).exists() }
    }
    val fingerprintSensorProvider: () -> Boolean = { packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT) }
    val deviceIdProvider = DeviceIdProvider()
}
