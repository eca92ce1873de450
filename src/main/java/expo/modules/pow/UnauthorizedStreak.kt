package expo.modules.pow

/**
 * Counter of consecutive unauthorized verdicts. [next] returns [Verdict.PARK] once the count reaches
 * [limit], otherwise [Verdict.RETRY]; [reset] clears the count.
 */
class UnauthorizedStreak(private val limit: Int) {

  enum class Verdict { RETRY, PARK }

  var count: Int = 0
    private set

  /** Clears the streak. */
  fun reset() {
    count = 0
  }

  /**
   * Records one unauthorized verdict. Returns [Verdict.PARK] on the verdict that reaches the limit,
   * otherwise [Verdict.RETRY].
   */
  fun next(): Verdict {
    count += 1
    // Uses >=, so every call after the limit is reached also parks until reset. A limit of 0 or
    // less parks on the first call.
    return if (count >= limit) Verdict.PARK else Verdict.RETRY
  }
}
