package com.zalmeza.android.fpjs_pro_internal

/**
 * A request's connect or read timeout was zero or negative; it is rejected before any connection opens.
 */
internal class ConfigTimeoutException : Exception()
