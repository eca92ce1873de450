package com.zalmeza.android.fpjs_pro_internal

/**
 * The entries ResultListMapper reports: each a name and whether it is enabled.
 */
internal object EntrySource {

    data class Entry(val name: String, val enabled: Boolean)
}
