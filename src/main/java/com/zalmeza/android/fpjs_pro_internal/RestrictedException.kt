package com.zalmeza.android.fpjs_pro_internal

/**
 * A read that the device restricts; BooleanResultMapper reports it, directly or as the cause, as a
 * ClientError.
 */
internal class RestrictedException : Exception()
