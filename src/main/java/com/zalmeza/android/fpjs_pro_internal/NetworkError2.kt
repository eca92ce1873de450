package com.zalmeza.android.fpjs_pro_internal

/**
 * The names under which the telephony readers throw, and the mappers check for,
 * TelephonyUnavailableException.
 */
internal typealias NetworkError2 = TelephonyUnavailableException
internal typealias NetworkError = TelephonyUnavailableException
