/*
 * An Error subclass that forwards its event id and description to Error.
 */
package com.lanmelix.android

class SubscriptionRestricted(eventId: String?, errorDescription: String?) :
    Error(eventId, errorDescription)
