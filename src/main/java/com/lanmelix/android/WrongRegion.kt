/*
 * An Error subclass that passes its event id and description unchanged to Error.
 */
package com.lanmelix.android

class WrongRegion(eventId: String?, errorDescription: String?) :
    Error(eventId, errorDescription)
