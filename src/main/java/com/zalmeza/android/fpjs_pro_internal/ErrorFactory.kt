/*
 * Builds Error values from a code, optional message and input description; the three-argument
 * create forwards with IdentityStringMapper as the operation.
 */
package com.zalmeza.android.fpjs_pro_internal

interface ErrorFactory {
    fun create(errorCode: String, errorMessage: String?, inputDescription: String, operation: (String) -> String): com.lanmelix.android.Error
    fun create(errorCode: String, errorMessage: String?, inputDescription: String): com.lanmelix.android.Error = create(errorCode, errorMessage, inputDescription, IdentityStringMapper)
}
