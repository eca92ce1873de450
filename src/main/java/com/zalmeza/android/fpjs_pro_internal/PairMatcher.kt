/*
 * Returns the second pair's number only when the labels of the first two pairs are blank (empty or
 * whitespace); otherwise it returns null. Lists shorter than two entries throw.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object PairMatcher : (List<Pair<String, Int>>) -> Int? {
    override fun invoke(p1: List<Pair<String, Int>>): Int? {
        return labelValue(p1)
    }

    fun labelValue(list: List<Pair<String, Int>>):Int? {
        val (label, _) = list[0]
        val (label2, value2) = list[1]
        return if (label.isBlank() && label2.isBlank()) {
            value2
        } else {
            null
        }
    }
}
