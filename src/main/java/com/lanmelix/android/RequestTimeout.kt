package com.lanmelix.android

class RequestTimeout(eventId: String?, errorDescription: String?) :
    Error(eventId, errorDescription)
