/*
 * An Error subclass whose description defaults to a fixed message when omitted.
 */
package com.lanmelix.android

class ResponseCannotBeParsed(
    eventId: String?,
    errorDescription: String? = "Response cannot be parsed"
) :
    Error(eventId, errorDescription)
