/*
 * Prepares exception text for reporting. redact masks credential-like values, local addresses and
 * query strings. describeChain renders up to four links of a cause chain with redacted messages.
 * sanitizeThrowable replaces a throwable with an SdkException when redaction would alter a message
 * among its first four links. fitMessage appends labeled parts to a message within a length
 * budget, and extractErrno pulls a code from the chain; the only shared state is these immutable
 * regexes.
 */
package com.zalmeza.android.fpjs_pro_internal

private val whitespaceRegex = "[\\r\\n\\t]+".toRegex()
private val fromAddressRegex = " from /\\S+ \\(port \\d+\\)".toRegex()
private val privateIpv4Regex =
    "\\b(?:10|127|192\\.168|169\\.254|172\\.(?:1[6-9]|2\\d|3[01]))(?:\\.\\d{1,3}){1,3}\\b".toRegex()
private val ipv6LocalRegex = "(?i)\\b(?:fe80|fc[0-9a-f]{2}|fd[0-9a-f]{2}):[0-9a-f:%.\\w]*".toRegex()
private val queryRegex = "\\?[^\\s\"']*".toRegex()
private val urlCredentialsRegex =
    "(?i)\\b([a-z][a-z0-9+.-]*://)[^\\s/?#@]+@".toRegex()
private val authHeaderRegex = "(?i)\\b(proxy-authorization|authorization)(\\s*[:=]\\s*)[^\\r\\n]*".toRegex()
private val bearerRegex = "(?i)\\b(bearer)\\s+[A-Za-z0-9._~+/=-]{16,}".toRegex()
private val credentialRegex = (
    "(?i)\\b(api[_-]?key|access[_-]?token|refresh[_-]?token|token|password|passwd|secret|" +
    "cookie)(\\s*[:=]\\s*)[^\\s,;&]+"
    ).toRegex()
private val jsonSecretRegex = (
    "(?i)\"(api[_-]?key|access[_-]?token|refresh[_-]?token|token|password|passwd|secret|" +
    "cookie|proxy-authorization|authorization)\"(\\s*:\\s*)(?:\"(?:[^\"\\\\]|\\\\.)*\"?|[^,}\\]\\s]+)"
    ).toRegex()
private val errnoRegex = "\\b(EAI_[A-Z]+|E[A-Z]{3,15})\\s*\\(".toRegex()

/**
 * Returns base alone when every part is blank; otherwise base plus " [label=text; …]". Part text
 * loses the separators ; [ ] and ${ so it cannot break that layout, and is capped at 500
 * characters plus an ellipsis.
 */
fun fitMessage(message: String?, parts: List<MessagePart>, maxLen: Int): String {
    val base = message ?: ""
    val labeled = parts.filter { it.text.isNotBlank() }.map { part ->
        val clean = part.text.replace(whitespaceRegex, " ")
            .replace(';', ',').replace('[', '(').replace(']', ')')
            .replace('<', '(').replace('>', ')')
            .replace("\${", "\$(").trim()
        MessagePart(part.label, if (clean.length > 500) clean.take(500) + "…" else clean, part.priority)
    }.toMutableList()

    fun build() = base + " [" + labeled.joinToString("; ") { "${it.label}=${it.text}" } + "]"

    if (labeled.isEmpty()) return base
    var full = build()

    // Drop the last part of the lowest priority first; parts with priority 9 or more are never dropped
    while (full.length > maxLen && labeled.isNotEmpty()) {
        // With priorities 3, 5, 3, the second 3 goes first, then the first 3, then 5.
        val lowestN = labeled.minOf { it.priority }
        if (lowestN >= 9) break
        labeled.removeAt(labeled.indexOfLast { it.priority == lowestN })
        full = build()
    }
    // Then shorten the longest remaining part, keeping at least 16 characters of it
    while (full.length > maxLen) {
        // Only parts longer than 17 characters qualify, because a cut leaves at least 16
        // characters plus the ellipsis, so every cut shortens the text.
        val idx = labeled.indices.filter { labeled[it].text.length > 17 }
            .maxByOrNull { labeled[it].text.length } ?: break
        val part = labeled[idx]
        // With text length 100, full length 130 and maxLen 110: keep = 100 - 20 - 1 = 79, and with
        // the ellipsis the part becomes 80, bringing full to exactly 110.
        val keep = (part.text.length - (full.length - maxLen) - 1).coerceAtLeast(16)
        labeled[idx] = MessagePart(part.label, part.text.take(keep) + "…", part.priority)
        full = build()
    }
    // A last hard cut keeps a closing "…]" and applies only when maxLen leaves room beyond the
    // base.
    if (full.length > maxLen && maxLen > base.length + 2) {
        full = full.take(maxLen - 2) + "…]"
    }
    return full
}

// Masks credentials, replaces local addresses and strips query strings
fun redact(text: String, maxLen: Int): String {
    // Runs first, so quoted JSON values are masked whole before other patterns touch them;
    // unterminated quoted values also match.
    var s = jsonSecretRegex.replace(
        text,
        "\"$1\"$2\"<redacted>\"",
    )
    // Must run before whitespace is collapsed, because it consumes up to the line end; after
    // collapsing it would swallow the rest of the text.
    s = authHeaderRegex.replace(s, "$1$2<redacted>")
    s = s.replace(whitespaceRegex, " ")
    s = s.replace(urlCredentialsRegex, "$1<redacted>@")
    s = s.replace(bearerRegex, "$1 <redacted>")
    s = s.replace(credentialRegex, "$1$2<redacted>")
    s = s.replace(fromAddressRegex, "")
    s = s.replace(privateIpv4Regex, "<local>")
    s = s.replace(ipv6LocalRegex, "<local>")
    s = s.replace(queryRegex, "").trim()
    // The ellipsis makes the result up to maxLen + 1 characters.
    return if (s.length > maxLen) s.take(maxLen) + "…" else s
}

// When a message in the causal chain needs redaction, returns a wrapper carrying the
// sanitized causal chain in its message while reusing the original stack trace.
// Falls back to a bare class-name exception if anything throws here.
fun sanitizeThrowable(e: Throwable?): Throwable? {
    if (e == null) return null
    return runCatching {
        val fp = generateSequence(e) { it.cause }.take(4).toList()
            .firstNotNullOfOrNull { cur ->
                cur.message?.let {
                    // Compares against the whitespace-collapsed message, so whitespace changes
                    // alone do not trigger a wrapper. Int.MAX_VALUE stops truncation from counting
                    // as a change.
                    if (redact(it, Int.MAX_VALUE) != whitespaceRegex.replace(it, " ").trim()) describeChain(e, 200) else null
                }
            }
        if (fp != null) SdkException(fp).also { wrapper -> wrapper.stackTrace = e.stackTrace } else e
    }.getOrDefault(SdkException(e.javaClass.simpleName))
}

fun describeChain(e: Throwable, maxLen: Int): String {
    val chain = generateSequence(e) { it.cause }.take(4).toList()
    return chain.mapIndexed { i, c ->
        val name = c.javaClass.simpleName.ifEmpty { c.javaClass.name }
        // The last link is always capped at 200, whatever maxLen is.
        val cap = if (i == chain.lastIndex) 200 else maxLen
        val msg = c.message?.let { redact(it, cap) }.takeUnless { it.isNullOrEmpty() }
        if (msg != null) "$name($msg)" else name
    }.joinToString(" caused by ")
}

fun extractErrno(e: Throwable): String? {
    // Reversed so that the deepest cause carrying a code wins.
    return generateSequence(e) { it.cause }.take(4).toList().asReversed()
        .firstNotNullOfOrNull { errnoRegex.find(it.message ?: return@firstNotNullOfOrNull null)?.groupValues?.get(1) }
}
