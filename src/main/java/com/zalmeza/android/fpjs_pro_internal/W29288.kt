package com.zalmeza.android.fpjs_pro_internal

/**
 * Key-name holders whose readable twin in StateSingletons is not known. Each reads its hidden name
 * through StateSingletons' table, like the other holders.
 */
internal sealed class W29288 : StateSingletons() {
    fun setPivotYN16904(): String = value

    object getLeftK29400 : W29288()
    object jC6958 : W29288()
    object F2572 : W29288()
    object setBottomR12227 : W29288()
    object ds : W29288()
    object ep : W29288()
    object sG29839 : W29288()
}
