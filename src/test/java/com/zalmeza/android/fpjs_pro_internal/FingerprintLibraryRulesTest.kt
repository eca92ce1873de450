package com.zalmeza.android.fpjs_pro_internal

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Rules the fingerprint library rests on: outcome wrapping and the holders' index lookup (the request itself needs the hidden strings). */
@RunWith(RobolectricTestRunner::class)
class FingerprintLibraryRulesTest {
  @Test
  fun kotlinResultsWrapIntoSuccessOrErr() {
    val failure = IllegalStateException("x")
    assertEquals(3, (runCatching { 3 }.toResult() as Success).value)
    assertEquals(failure, (runCatching<Int> { throw failure }.toResult() as Err).value)
    assertEquals(7, runCatching<Int> { throw failure }.toResult().getOrDefault(7))
  }

  @Test
  fun holdersFromBothClassesAreNumberedAndNoneDecodes() {
    // ConstantsHolder's objects are StateSingletons' holders: getIndex numbers them, so the lookup
    // reaches the hidden-string table (absent here) instead of failing to match.
    assertEquals(230, ConstantsHolder.Writer.getIndex())
    assertThrows(ArrayIndexOutOfBoundsException::class.java) { ConstantsHolder.Writer.value }
    // A holder that getIndex doesn't number fails before the table.
    assertThrows(NoWhenBranchMatchedException::class.java) { StateSingletons.NameKey.value }
  }
}
