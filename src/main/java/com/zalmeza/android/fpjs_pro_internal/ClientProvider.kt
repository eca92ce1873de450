/*
 * Builds a fresh fingerprint requester on every call from the configuration. One environment is
 * shared by three collaborators: a fingerprint request client, a device-profiler dependency bundle
 * and a report use case. The endpoint list puts the primary URL ahead of the fallback URLs. The
 * environment's response listener and error reporter reach both the collaborators and the final
 * requester, so all of them share those instances.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.lanmelix.android.Configuration

/**
 * Implements a function type, so this provider can be handed to code that expects a requester
 * factory. Each call builds new objects and caches nothing.
 */
internal class ClientProvider(
    private val clientFactoryDelegate: ClientFactoryDelegate,
    private val configuration: Configuration
) : () -> FingerprintRequester {
    override fun invoke(): FingerprintRequester {
        // The environment is created once per invocation, and all three run blocks read the same
        // context, endpoints, key and location settings from it.
        val environment = FingerprintRequestEnvironment(
            clientFactoryDelegate.context,
            listOf(configuration.endpointUrl) + configuration.fallbackEndpointUrls,
            configuration.apiKey,
            configuration.integrationInfo,
            configuration.allowUseOfLocationData,
            configuration.locationTimeoutMillis
        )

        // The fingerprint request client gets a frame codec that uses the same byteCodec on both
        // sides. The report client below is created with null in that place.
        val fingerprintRequestClient = environment.run {
            FingerprintRequestClient(
                NetworkRequestExecutor(
                    FpjsRequestClient.create(
                        responseListener,
                        XorFrameCodec(byteCodec, byteCodec, true)
                    ),
                    connectivityManager
                ),
                endpointUrls,
                apiKey,
                tag,
                integrationInfo,
                connectivityManager
            )
        }

        // The arguments are positional, so their order must match the Dependencies constructor
        // exactly. Several probes here share one content resolver.
        val fpDeviceProfiler = environment.run {
            FpDeviceProfiler.Dependencies(
                PackageInfoSourceImpl(packageManager),
                SensorDataProviderImpl(sensorManager, contextProvider),
                UserManagerInfoProviderImpl(userManager),
                clientVersion,
                buildPropertiesProvider,
                systemPropertiesProvider,
                DigestProbeProvider(DigestCalculator()),
                ContentResolverProbePerformer(contentResolver),
                ClockInfoProvider(),
                RuntimeInfoProvider(),
                UniqueDeviceTokenDataProvider(contentResolver),
                SettingsInfoProviderImpl(contentResolver),
                contextProvider,
                memoryInfoProvider,
                osBuildInfoProvider,
                batteryInfoProvider,
                cameraInfoProvider,
                cpuInfoProvider,
                codecInfoProvider,
                deviceSecurityProvider,
                errorReporter,
                gpuInfoProvider,
                inputDeviceProvider,
                displayInfoProvider,
                languageInfoProvider,
                timezoneProvider,
                fontProvider,
                packageInfoProvider,
                applicationInfoProvider,
                settingsProvider,
                telephonyInfoProvider,
                networkInfoProvider,
                keyguardInfoProvider,
                developerOptionsProvider,
                systemFeaturesProvider,
                UuidSpinner(),
                audioInfoProvider,
                bluetoothInfoProvider,
                storageInfoProvider,
                accessibilityInfoProvider,
                abiTypeProvider,
                kernelInfoProvider,
                emulatorCheckProvider,
                rootCheckProvider,
                fingerprintSensorProvider,
                deviceIdProvider
            )
        }

        // The report use case pairs its own request client, which builds query URLs from the SDK
        // version, key, tag and status code range, with the response store, a span-decoding JSON
        // parser and the state holder.
        val reportUseCase = environment.run {
            ReportUseCase(
                ReportRequestClient(
                    FpjsRequestClient.create(responseListener, null),
                    UrlQueryBuilder(sdkVersion, apiKey, tag, statusCodeRange)
                ),
                responseStore,
                JsonResponseParser(SpanDecoder(byteCodec)),
                contextProvider,
                stateHolder
            )
        }

        // The listener and reporter passed here are the same environment instances the clients and
        // profiler were built with.
        return FingerprintRequesterImpl(
            fingerprintRequestClient,
            fpDeviceProfiler,
            reportUseCase,
            environment.responseListener,
            environment.errorReporter
        )
    }
}
