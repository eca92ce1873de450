package com.lanmelix.android

/**
 * Client-initiated error. Represents timeouts enforced by the library.
 */
public class ClientTimeout internal constructor(description: String = "The session timed out") :
  Error(eventId = "Unknown", description)
