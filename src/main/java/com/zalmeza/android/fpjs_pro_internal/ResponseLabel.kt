package com.zalmeza.android.fpjs_pro_internal

/**
 * The label a decoded response carries beside its options (JsonResponseParser); the text is kept
 * as sent, null when the response has none.
 */
class ResponseLabel(val text: String?) {
    companion object Parser {
        fun parse(text: String?): ResponseLabel = ResponseLabel(text)
    }
}
