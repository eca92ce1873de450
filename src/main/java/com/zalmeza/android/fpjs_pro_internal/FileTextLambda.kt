/*
 * Reads the whole file at a fixed path on every call and returns its text with surrounding
 * whitespace trimmed.
 */
package com.zalmeza.android.fpjs_pro_internal

import java.io.File

internal object FileTextLambda : () -> String {
    override fun invoke(): String {
        return readFileText()
    }

    fun readFileText(): String {
        return String(File(StateSingletons.FilePath.value).readBytes()).trim()
    }
}
