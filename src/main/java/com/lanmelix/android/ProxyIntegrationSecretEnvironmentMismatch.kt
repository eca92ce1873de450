package com.lanmelix.android

/**
 * When the proxy integration secret does not match the environment.
 */
public class ProxyIntegrationSecretEnvironmentMismatch internal constructor(
    eventId: String,
    errorDescription: String
) : Error(eventId, errorDescription)
