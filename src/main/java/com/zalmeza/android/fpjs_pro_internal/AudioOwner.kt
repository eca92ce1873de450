package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.media.AudioManager
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext

/**
 * Source of the audio readers (AudioModeLambda): the AudioManager service, null when the context
 * has none.
 */
internal class AudioOwner(context: Context) {

    private val audioManager: AudioManager? = AudioManagerProvider(context)(SafeWithTimeoutProContext)

    sealed class ModeError {
        /** No audio manager to read the mode from. */
        object Fallback : ModeError()
    }

    companion object {
        @JvmStatic
        fun audioManager(owner: AudioOwner): AudioManager? = owner.audioManager
    }
}
