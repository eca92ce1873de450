package com.zalmeza.android.fpjs_pro_internal

/**
 * The four ways the provider list that setScrollYX30569 maps can fail, each mapped to its own
 * status there. No readable twin of this type is in the tree, so it keeps its name.
 */
internal sealed class ah {
    object setPivotYN16904 : ah()
    object vD14832N6715 : ah()
    object D8871 : ah()
    object component9 : ah()
}
