/*
 * A function object that returns its input string unchanged, as a default mapper.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object IdentityStringMapper : (String) -> String {

    override fun invoke(input: String): String = input
}
