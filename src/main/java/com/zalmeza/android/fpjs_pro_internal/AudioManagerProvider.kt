/*
 * Looks up the audio service from the application context given at construction, on each call.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.media.AudioManager
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext

internal class AudioManagerProvider(
    private val appContext: Context
) : (SafeWithTimeoutProContext) -> AudioManager? {
    override operator fun invoke(context: SafeWithTimeoutProContext): AudioManager? {
        // The safe cast gives null, not an exception, when the lookup yields nothing.
        return appContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    }
}
