/*
 * An Error subclass that passes its two nullable strings straight to Error.
 */
package com.lanmelix.android

class SubscriptionNotActive(eventId: String?, errorDescription: String?) :
    Error(eventId, errorDescription)
