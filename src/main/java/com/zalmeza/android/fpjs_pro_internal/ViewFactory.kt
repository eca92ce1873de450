/*
 * Contract for issuing a request with optional timeouts and start and finish callbacks.
 */
package com.zalmeza.android.fpjs_pro_internal

internal interface ViewFactory {

    fun request(
        clientInfo: ClientInfoSource,
        connectTimeout: Int? = null,
        readTimeout: Int? = null,
        onStart: () -> Unit = {},
        onFinish: () -> Unit = {}
    ) : ResultHolder
}
