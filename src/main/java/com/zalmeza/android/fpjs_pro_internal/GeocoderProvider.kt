/*
 * Builds a new Geocoder on every call, bound to the application context given at construction.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.location.Geocoder
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext
import java.util.Locale

internal class GeocoderProvider(
    private val appContext: Context
) : (SafeWithTimeoutProContext) -> Geocoder {

    override fun invoke(context: SafeWithTimeoutProContext): Geocoder {
        // The locale is fixed to Locale.US, whatever the device's own locale is.
        return Geocoder(appContext, Locale.US)
    }
}
