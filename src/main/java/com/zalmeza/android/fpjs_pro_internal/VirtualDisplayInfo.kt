/*
 * Immutable description of one virtual display: id, name, optional type, state and flags.
 */
package com.zalmeza.android.fpjs_pro_internal

data class VirtualDisplayInfo(
    val id: Int,
    val name: String,
    val type: Int?,
    val state: Int,
    val flags: Int,
)
