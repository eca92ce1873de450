/*
 * An Error subclass that forwards its event id and description unchanged to Error.
 */
package com.lanmelix.android

class StateNotReady(eventId: String?, errorDescription: String?) :
    Error(eventId, errorDescription)
