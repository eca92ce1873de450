/*
 * Looks for su-style and Magisk binaries by probing each name in a set of directories. The two
 * check methods pass each name to checkBinarySafely, which turns any exception into false. It
 * calls isBinaryPresent, which walks getSearchPaths and tests each candidate file with
 * isFilePresent. getSearchPaths merges a fixed directory list with the entries of PATH and stores
 * the result in searchPaths, which later calls then return unchanged.
 */
package com.ixrevan.sns.internal.util.root

import com.ixrevan.sns.internal.log.SdkLogger
import java.io.File

internal class RootBinaryChecker {

    val suspiciousDirectories = arrayOf(
        "/data/local/",
        "/data/local/bin/",
        "/data/local/xbin/",
        "/sbin/",
        "/su/bin/",
        "/system/bin/",
        "/system/bin/.ext/",
        "/system/bin/failsafe/",
        "/system/sd/xbin/",
        "/system/usr/we-need-root/",
        "/system/xbin/",
        "/cache/",
        "/data/",
        "/dev/",
        "/debug_ramdisk/"
    )

    /**
     * Public and settable; when non-null, getSearchPaths returns it without reading the fixed list
     * or PATH.
     */
    @JvmField
    var searchPaths: Set<String>? = null
    val superuserBinaryNames = arrayOf("su", "Superuser", "superuser")
    val magiskBinaryNames = arrayOf("magisk", "magiskpolicy", "magisk32", "magisk64", "magiskhide", "magiskinit")

    fun checkSuperuserBinaries(): Boolean {
        return superuserBinaryNames.any { checkBinarySafely(it) }
    }

    fun checkMagiskBinaries(): Boolean {
        return magiskBinaryNames.any { checkBinarySafely(it) }
    }

    fun checkBinarySafely(name: String): Boolean {
        return try {
            isBinaryPresent(name)
        } catch (e: Exception) {
            SdkLogger.e("SNSRootChecker", "Failed to check for root", e)
            false
        }
    }

    // Known directories plus the entries of PATH; cached only once PATH has been read
    fun getSearchPaths(): Set<String> {
        searchPaths?.let { return it }
        val cur = suspiciousDirectories.toMutableSet()
        val developerPaths = System.getenv("PATH")
        if (developerPaths != null && "" != developerPaths) {
            // Entries get a trailing slash so they match the fixed list; e.g. PATH
            // "/system/bin:/vendor/bin" adds only "/vendor/bin/", since "/system/bin/" is already
            // present.
            for (str in developerPaths.split(":")) {
                val altered = if (str.endsWith("/")) str else "$str/"
                if (!cur.contains(altered)) {
                    cur.add(altered)
                }
            }
            searchPaths = cur
        }
        return cur
    }

    fun isBinaryPresent(filename: String): Boolean {
        var subResult = false
        // Does not stop at the first hit: every directory is checked, so each match gets logged.
        for (path in getSearchPaths()) {
            val file = File(path, filename)
            if (isFilePresent(file)) {
                subResult = true
                SdkLogger.w("SNSRootChecker", "Binary found: " + path + filename)
            }
        }
        return subResult
    }

    fun isFilePresent(file: File): Boolean {
        // Readability, writability or a non-zero length also count as present, even where exists()
        // returns false.
        return file.exists() || file.canRead() || file.canWrite() || file.length() > 0
    }
}
