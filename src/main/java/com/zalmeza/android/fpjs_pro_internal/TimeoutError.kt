package com.zalmeza.android.fpjs_pro_internal

/**
 * Thrown when a source does not answer with the values it should (IntPairSourceLambda: not
 * exactly two); the result mappers report it as a ClientError.
 */
internal class TimeoutError : Exception()
