/*
 * Turns a list of strings into a Signal. Ok lists are normalized first. An Err input, or an
 * exception raised while normalizing, ends as a valueless failure with status Unknown.
 */
package com.zalmeza.android.fpjs_pro_internal

object ListResultMapper {

    private val tagName = ConstantsHolder.ListResultHolder.value

    @JvmStatic
    fun map(result: Result2<List<String>, Throwable>): Signal<List<String>> {
        return when (result) {
            is Ok -> normalize(result.value)
            is Err -> result
        }.let {
            // A second when is needed because normalize can itself return Err even when the input
            // was Ok.
            when (it) {
                is Ok -> Signal.Success(
                    name = tagName,
                    value = it.value
                )
                is Err -> Signal.Failure(
                    name = tagName,
                    value = null,
                    status = StatusCode.Failure.Unknown
                )
            }
        }
    }

    // Rewrites every entry with the pattern, drops blank lines, rejoins the rest and removes duplicates.
    private fun normalize(entry: List<String>): Result2<List<String>, Throwable> {
        return try {
            // Example: an entry whose replacement leaves blank lines keeps only the non-blank
            // ones, joined by the separator, and two entries that end up equal collapse to one in
            // first-seen order.
            entry.map { item ->
                item.replace(regex = ConstantsHolder.NormalizePattern.value.toRegex(), ConstantsHolder.NormalizeReplacement.value)
                    .lines()
                    .filter { line ->
                        line.isBlank().not()
                    }
                    .joinToString(ConstantsHolder.Slot10.value)
            }.distinct()
                .let {
                    Ok(it)
                }
        } catch (exception: Throwable) {
            // Any Throwable, such as a pattern that toRegex cannot compile, becomes Err instead of
            // escaping map.
            Err(exception)
        }
    }
}
