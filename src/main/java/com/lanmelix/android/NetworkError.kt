package com.lanmelix.android

/**
 * Client-initiated error. Represents network errors.
 */
public class NetworkError internal constructor(description: String = "Network error.") :
  Error(eventId = "Unknown", description)
