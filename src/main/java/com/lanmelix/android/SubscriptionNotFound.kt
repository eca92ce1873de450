/*
 * An Error subclass that hands both constructor arguments unchanged to Error.
 */
package com.lanmelix.android

class SubscriptionNotFound(eventId: String?, errorDescription: String?) :
    Error(eventId, errorDescription)
