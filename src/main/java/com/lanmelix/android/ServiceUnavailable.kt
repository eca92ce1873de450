/*
 * An Error subclass that passes both constructor arguments directly to Error.
 */
package com.lanmelix.android

class ServiceUnavailable(eventId: String?, errorDescription: String?) :
    Error(eventId, errorDescription)
