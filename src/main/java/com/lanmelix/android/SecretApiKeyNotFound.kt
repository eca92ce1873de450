/*
 * An Error subclass that forwards both nullable arguments to Error unchanged.
 */
package com.lanmelix.android

class SecretApiKeyNotFound(eventId: String?, errorDescription: String?) :
    Error(eventId, errorDescription)
