/*
 * Collects the probes that feed one identification request into a single holder, so the signal
 * list is built from one place. The camera, input-device and sensor-list probes run inside
 * runCatching, so when one throws, toApiResult receives null in place of the wrapped list. The CPU
 * provider goes to toApiResult as the object itself. The certificate chain and the sensor readings
 * go to their own mappers, and both take the same CaptureOptions. Each call to signals runs every
 * probe again, so a probe's cost is paid once per call.
 */
package com.zalmeza.android.fpjs_pro_internal

/**
 * The device profile sent with an identification request: [Dependencies] holds every probe and
 * provider that [ClientProvider] draws from one [FingerprintRequestEnvironment], and turns them into
 * the request's signals.
 */
internal object FpDeviceProfiler {

    /**
     * Most of these fields are only held here for other readers. signals reads four of them:
     * sensorDataProvider (twice, once for the list and once for the readings), cameraInfoProvider,
     * cpuInfoProvider and inputDeviceProvider. Adding a signal means adding its converter call to
     * that list. The position of each entry in the list is its order in the request.
     */
    internal class Dependencies(
        val packageInfoSource: PackageInfoSourceImpl,
        val sensorDataProvider: SensorDataProviderImpl,
        val userManagerInfoProvider: UserManagerInfoProviderImpl,
        val clientVersion: String,
        val buildPropertiesProvider: () -> PlatformVersionInfo,
        val systemPropertiesProvider: SystemInfoProvider,
        val digestProbeProvider: DigestProbeProvider,
        val contentResolverProbePerformer: ContentResolverProbePerformer,
        val clockInfoProvider: ClockInfoProvider,
        val runtimeInfoProvider: RuntimeInfoProvider,
        val uniqueDeviceTokenDataProvider: UniqueDeviceTokenDataProvider,
        val settingsInfoProvider: SettingsInfoProviderImpl,
        val contextProvider: OptionsProvider,
        val memoryInfoProvider: MemoryInfoCollector,
        val osBuildInfoProvider: () -> String,
        val batteryInfoProvider: BatteryStatusReader,
        val cameraInfoProvider: ChildListProvider,
        val cpuInfoProvider: CpuInfoProvider,
        val codecInfoProvider: () -> List<String>,
        val deviceSecurityProvider: SelinuxStatusProvider,
        val errorReporter: ResponseListener,
        val gpuInfoProvider: VersionProvider,
        val inputDeviceProvider: InputDeviceLister,
        val displayInfoProvider: DisplayProvider,
        val languageInfoProvider: LanguageTagFunction,
        val timezoneProvider: TimeZoneIdLambda,
        val fontProvider: () -> List<String>,
        val packageInfoProvider: PermissionReader,
        val applicationInfoProvider: DataDirLoader,
        val settingsProvider: SettingReader,
        val telephonyInfoProvider: TelephonyManagerProvider,
        val networkInfoProvider: NetworkInfoProvider,
        val keyguardInfoProvider: () -> Boolean,
        val developerOptionsProvider: () -> Int,
        val systemFeaturesProvider: () -> List<String>,
        val uuidSpinner: UuidSpinner,
        val audioInfoProvider: AudioOwner,
        val bluetoothInfoProvider: () -> Boolean,
        val storageInfoProvider: MemoryStats,
        val accessibilityInfoProvider: () -> String,
        val abiTypeProvider: () -> String,
        val kernelInfoProvider: () -> String,
        val emulatorCheckProvider: () -> Boolean,
        val rootCheckProvider: () -> Boolean,
        val fingerprintSensorProvider: () -> Boolean,
        val deviceIdProvider: DeviceIdProvider,
    ) {
        /**
         * The signals that have a named converter, in a fixed order: the server's certificate chain,
         * cameras, processors, input devices, sensors and their readings under [options]. A probe
         * that throws gives its signal's failure result, never a failed request.
         */
        fun signals(chain: CertificateChain, options: CaptureOptions): List<ApiResult<*>> = listOf(
            CertificateEncoder.encodeChain(chain, options),
            toApiResult(runCatching { ListSupplierSignal(cameraInfoProvider.children) }.getOrNull()),
            toApiResult(cpuInfoProvider),
            toApiResult(runCatching { ListSignal(inputDeviceProvider()) }.getOrNull()),
            toApiResult(runCatching { ListHolder(sensorDataProvider.sensors()) }.getOrNull()),
            FloatMatrixResultMapper.toFloatMatrixResult(sensorDataProvider.readings(options)),
        )
    }
}
