package com.zalmeza.android.fpjs_pro_internal

internal interface ViewFactory {

    fun createView(
        clientInfoSource: ClientInfoSource,
        initialWidth: Int? = null,
        initialHeight: Int? = null,
        onVisibilityChanged: () -> Unit = {},
        onLoadFinished: () -> Unit = {}
    ) : ResultHolder
}
