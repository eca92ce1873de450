/*
 * Returns a StatFs for the system root directory from a singleton, giving null if the lookup or
 * StatFs construction throws.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.os.Environment
import android.os.StatFs

internal object RootStatFsProvider {
    operator fun invoke(): StatFs? {
        return rootStatFs()
    }

    fun rootStatFs(): StatFs? {
        return runCatching {
            val root = Environment.getRootDirectory().absolutePath
            StatFs(root)
        }.getOrNull()
    }
}
