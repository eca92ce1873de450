package com.zalmeza.android.fpjs_pro_internal

import java.util.concurrent.atomic.AtomicReference

/**
 * The capture options in force: the ones last fetched from the report endpoint, else the base
 * options, under which nothing is sampled (every flag off, no time and no readings allowed).
 */
internal class BaseOptionsProvider(private val fetched: AtomicReference<CaptureOptions?>) : OptionsProvider {

    override fun getOptions(): CaptureOptions = fetched.get() ?: BASE

    private companion object {
        val BASE = CaptureOptions(false, 0L, 0, 0, false, 0L, 0, 0, false, false, 0L, 0, false, false)
    }
}
