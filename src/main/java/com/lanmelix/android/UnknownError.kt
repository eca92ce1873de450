/*
 * An Error subclass whose event id and description both default to "Unknown".
 */
package com.lanmelix.android

class UnknownError(eventId: String? = "Unknown", errorDescription: String? = "Unknown") :
    Error(eventId, errorDescription)
