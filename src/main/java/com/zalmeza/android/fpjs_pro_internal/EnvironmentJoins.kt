package com.zalmeza.android.fpjs_pro_internal

// The names ClientProvider builds its profiler's probes under, for the classes that do that work.

/** The user profile probe over the user manager. */
internal typealias UserManagerInfoProviderImpl = UserProfileCollector

/** The digest lookup through the content resolver. */
internal typealias ContentResolverProbePerformer = ContentResolverDigestProbe

/** The device's unique token: its Android ID. */
internal typealias UniqueDeviceTokenDataProvider = AndroidIdProvider

/** The global settings, read through the content resolver. */
internal typealias SettingsInfoProviderImpl = GlobalSettingsSource

/** The runtime's processor count. */
internal class RuntimeInfoProvider : () -> Int by ProcessorCount
