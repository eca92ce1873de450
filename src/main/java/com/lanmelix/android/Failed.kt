/*
 * Error subclass with an event ID and description, constructed only inside this module.
 */
package com.lanmelix.android

public class Failed internal constructor(eventId: String, errorDescription: String) : Error(eventId, errorDescription)
