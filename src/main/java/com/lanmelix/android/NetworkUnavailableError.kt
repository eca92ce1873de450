package com.lanmelix.android

/**
 * Client-initiated error. Represents missing network connectivity.
 */
public class NetworkUnavailableError internal constructor(description: String = "No network connectivity available.") :
  Error(eventId = "Unknown", description)
