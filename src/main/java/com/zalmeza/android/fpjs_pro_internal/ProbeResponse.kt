/*
 * Pairs selfPid with lowerLivePids; toString prints them under the CloneCgroupPids label.
 */
package com.zalmeza.android.fpjs_pro_internal

internal data class ProbeResponse(
    val selfPid: Int,
    val lowerLivePids: List<Int>,
) {
    override fun toString(): String =
        "CloneCgroupPids(selfPid=$selfPid, lowerLivePids=$lowerLivePids)"
}
