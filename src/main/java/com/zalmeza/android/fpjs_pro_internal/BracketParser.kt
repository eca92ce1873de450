/*
 * Extracts pairs from strings shaped like "[text]: [label]" and returns them in order of
 * appearance. parse delegates to tryParse, which runs the scan inside runCatching and passes the
 * result to wrapResult. parseTokens jumps from one '[' to the next and lets readToken consume a
 * pair and report where scanning resumes. readText finds each closing bracket.
 */
package com.zalmeza.android.fpjs_pro_internal

class BracketParser {

    fun parse(input: String): Outcome<List<TextToken>, Throwable> =
        tryParse(input)

    private fun tryParse(input: String): Outcome<List<TextToken>, Throwable> =
        runCatching {
            parseTokens(input)
        }.let(::wrapResult)

    private fun parseTokens(s: String): List<TextToken> {
        val out = ArrayList<TextToken>()
        var i = s.indexOf('[')

        while (i >= 0) {
            val newIndex = readToken(s, i, out)
            // -1 means a ']' is missing, so nothing later can close and scanning stops.
            if (newIndex == -1) {
                i = -1
            } else {
                i = s.indexOf('[', newIndex)
            }
        }

        return out
    }

    private fun nextNonSpace(s: String, start: Int): Int {
        var i = start
        while (i < s.length && s[i].isWhitespace()) i++
        return i
    }

    // Reads "[text]" optionally followed by ": [label]"; returns the index after the consumed part or -1.
    private fun readToken(s: String, start: Int, out: MutableList<TextToken>): Int {
        val text = readText(s, start)
        if (text == -1) {
           return -1
        }

        var pos = nextNonSpace(s, text + 1)

        if (s.getOrNull(pos) == ':') {
            pos = nextNonSpace(s, pos+1)
        }
        else {
            // Without a colon the label counts as absent: s.length makes the next check fail, so
            // "[a] [b]" yields no token.
            pos = s.length
        }

        if (s.getOrNull(pos) != '[') {
            return text + 1
        }

        val selector = readText(s,pos)

        if (selector == -1) {
            return -1
        }

        val textRead = s.substring(start+1,text)
        val selectorRead = s.substring(pos+1, selector)
        out += TextToken(textRead,selectorRead)
        return selector+1
    }

    // Index of the closing ']' after the '[' at start, or -1.
    private fun readText(s: String, start: Int): Int {
        val end = s.indexOf(']',startIndex = start+1)
        if (end < 0) return -1
        return end
    }

}
