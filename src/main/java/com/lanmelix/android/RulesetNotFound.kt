/*
 * An Error subclass that passes its event id and description straight to Error.
 */
package com.lanmelix.android

class RulesetNotFound(eventId: String?, errorDescription: String?) :
    Error(eventId, errorDescription)
