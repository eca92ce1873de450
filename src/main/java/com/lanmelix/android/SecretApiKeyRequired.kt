/*
 * An Error subclass that hands its event id and description to Error as given.
 */
package com.lanmelix.android

class SecretApiKeyRequired(eventId: String?, errorDescription: String?) :
    Error(eventId, errorDescription)
