/*
 * Pairs bracketed text with the bracketed label that followed it in BracketParser.
 */
package com.zalmeza.android.fpjs_pro_internal

data class TextToken(
    val text: String,
    val label: String
) {
    override fun toString(): String = ""
}
