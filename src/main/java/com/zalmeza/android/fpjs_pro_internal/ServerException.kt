package com.zalmeza.android.fpjs_pro_internal

/**
 * A failure on the server's side; ResultMapper reports it, directly or as the cause, as a
 * ServerError.
 */
internal class ServerException : Exception()
