package com.zalmeza.android.fpjs_pro_internal

internal object PlatformCodeMapper {

    fun getPlatformCode(state: ParseState): Int {
        return resolvePlatformCode(state)
    }


    private fun resolvePlatformCode(state: ParseState): Int {
        // Each state has a fixed code: Mid (idle) 0, End 1, Start 2, Failed 3.
        return when (state) {
            ParseState.MidState -> 0
            ParseState.EndState -> 1
            ParseState.StartState -> 2
            ParseState.FailedState -> 3
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
