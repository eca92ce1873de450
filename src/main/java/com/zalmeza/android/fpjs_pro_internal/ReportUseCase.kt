package com.zalmeza.android.fpjs_pro_internal

import java.util.concurrent.atomic.AtomicReference

/**
 * Keeps the records of earlier requests and the options requests run with: the report endpoint's
 * options merged over the last known ones (at first the provider's).
 */
internal class ReportUseCase(
    private val reportRequestClient: ReportRequestClient,
    private val responseStore: ItemStore,
    private val parser: ImageDecoder,
    private val contextProvider: OptionsProvider,
    private val stateHolder: AtomicReference<CaptureOptions?>,
) {

    fun itemStore(): ItemStore = responseStore

    /** The records of earlier requests, sent with the next request as one signal. */
    fun report(): ApiResult<*> = ResultMapper3.toApiResult(responseStore.getState())

    /** A failed fetch or an unreadable report keeps the last known options. */
    fun options(): CaptureOptions {
        val known = stateHolder.get() ?: contextProvider.options
        val body = reportRequestClient.request().body() ?: return known
        return when (val decoded = parser.decode(body, known)) {
            is Success -> decoded.value.options.also { stateHolder.set(it) }
            is Err -> known
        }
    }
}
