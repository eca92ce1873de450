package com.zalmeza.android.fpjs_pro_internal

/**
 * Reads the current audio mode of the captured [AudioOwner], or reports
 * [AudioOwner.ModeError.Fallback] when no audio manager is available.
 */
internal class AudioModeLambda(private val owner: AudioOwner) : () -> Outcome<Int, AudioOwner.ModeError.Fallback> {
    override fun invoke(): Outcome<Int, AudioOwner.ModeError.Fallback> = audioMode()

    fun audioMode(): Outcome<Int, AudioOwner.ModeError.Fallback> {
        val am = AudioOwner.audioManager(owner)
        // A missing audio manager becomes a Failure instead of an exception; otherwise the raw
        // mode integer is returned.
        return if (am == null) Failure(AudioOwner.ModeError.Fallback) else Success(am.mode)
    }
}
