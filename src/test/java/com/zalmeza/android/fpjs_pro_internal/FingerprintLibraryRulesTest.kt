/*
 * Pins the fingerprint library's internal rules. ResponseParser and IdentificationResponse turn a
 * body or a failed request into a result or an error, and ErrorFactoryImpl maps server error codes
 * to Error subclasses. StatusCode, Signal and Outcome carry failures, isAvailable judges
 * connectivity, and the device readings and value holders get their own checks. Most tests build
 * inputs directly and inspect the returned types. The last test goes through FingerprintFactory
 * and waits on another thread for the error listener.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import com.lanmelix.android.Configuration
import com.lanmelix.android.Error
import com.lanmelix.android.FingerprintFactory
import com.lanmelix.android.NetworkError
import com.lanmelix.android.RequestNotFound
import com.lanmelix.android.ResponseCannotBeParsed
import com.lanmelix.android.TooManyRequest
import com.lanmelix.android.UnknownError
import com.lanmelix.android.WrongRegion
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.function.Supplier
import org.json.JSONException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The rules the fingerprint library's jobs rest on: response and failure mapping, error kinds,
 * connectivity, and the hidden-value holders. No hidden string is decoded or asserted.
 */
@RunWith(RobolectricTestRunner::class)
class FingerprintLibraryRulesTest {
  /**
   * The cause message given when a JSON-looking body fails to parse; in that case the raw body is
   * not kept.
   */
  private val WITHHELD = "Response body could not be parsed as an identification response (content withheld)"
  /**
   * A describer that uses only the domain and the title, so descriptions are predictable: domain
   * NE with title "Network error." gives "NE: Network error.".
   */
  private val describe: (String?, String, String?, List<DiagnosticEntry>) -> String =
    { title, domain, _, _ -> "$domain: $title" }

  @Test
  fun aResponseBodyBecomesAResponseAndAFailedRequestANetworkErrorWithASanitizedCause() {
    val body = """{"event_id":"e1","visitor_id":"v1","sealed_result":"s1"}"""
    // A status of 200 with a JSON body parses into Success, and the snake_case keys fill the
    // matching fields.
    val ok = ResponseParser.parse(ResultHolder(body.toByteArray(), 200), describe) as Success
    assertEquals("e1", ok.value.eventId)
    assertEquals("v1", ok.value.visitorId)
    assertEquals("s1", ok.value.sealedResult)
    assertNull(ok.value.suspectScore) // an absent score is not a score of 0

    // The message holds a secret. The resulting cause is an SdkException whose message omits the
    // secret but keeps the original stack trace.
    val leaky = IOException("connect to https://api.test/?apiKey=SECRET1234 failed: token=SECRET1234")
    // Once an exception is present, the body is ignored and the result is a NetworkError.
    val failed = ResponseParser.parse(ResultHolder(body.toByteArray(), null, leaky), describe) as Err
    val error = failed.value as NetworkError
    assertEquals("NE: Network error.", error.description)
    val cause = error.cause as SdkException
    assertFalse(cause.message!!.contains("SECRET1234"))
    assertArrayEquals(leaky.stackTrace, cause.stackTrace)

    // A message with no secret in it comes through as the very same exception object.
    val clean = IOException("connection reset")
    assertSame(clean, ((ResponseParser.parse(ResultHolder(null, null, clean), describe) as Err).value).cause)
  }

  @Test
  fun anUnparseableBodyIsResponseCannotBeParsedWithItsStatusAndOnlyASafeBody() {
    // With no body the result is ResponseCannotBeParsed with no result, and status 500 is not
    // attached.
    val missing = IdentificationResponse(null, httpStatusCode = 500)
    assertTrue(missing.error is ResponseCannotBeParsed)
    assertNull(missing.result)
    assertNull(missing.error!!.httpStatusCode) // no body: status and raw body are not attached

    // A body that is not JSON keeps the status, the raw text and the parser's own JSONException.
    val html = IdentificationResponse("<html>bad gateway</html>".toByteArray(), httpStatusCode = 502)
    val htmlError = html.error as ResponseCannotBeParsed
    assertEquals(502, htmlError.httpStatusCode)
    assertEquals("<html>bad gateway</html>", htmlError.rawResponse)
    assertTrue(htmlError.cause is JSONException) // a non-JSON body keeps the parser's own exception
    assertNotEquals(WITHHELD, htmlError.cause!!.message)

    // A truncated JSON body drops the raw text, and its cause carries the WITHHELD message, so
    // part of a token never reaches the error.
    val cut = IdentificationResponse("""{"visitor_id":"v1", "token":""".toByteArray(), httpStatusCode = 200)
    val cutError = cut.error as ResponseCannotBeParsed
    assertNull(cutError.rawResponse) // JSON-looking but broken: the body is not kept
    assertEquals(WITHHELD, cutError.cause!!.message)
  }

  @Test
  fun serverErrorCodesMapToTheirErrorTypesAndDescriptions() {
    val factory = ErrorFactoryImpl()
    // With a null server message the description is the fixed text. With a message and a
    // formatter, the formatter's output is used, so "slow down" becomes "[slow down]".
    val limited = factory.create("too_many_requests", null, "e1")
    assertTrue(limited is TooManyRequest)
    assertEquals("e1", limited.eventId)
    assertEquals("Too many requests, rate limit exceeded", limited.description)
    assertEquals("[slow down]", factory.create("too_many_requests", "slow down", "e1") { "[$it]" }.description)

    val notFound = factory.create("event_not_found", "gone", "e2")
    assertTrue(notFound is RequestNotFound)
    assertEquals("gone", notFound.description)

    val region = factory.create("wrong_region", "use eu", "e3")
    assertTrue(region is WrongRegion)
    assertEquals("Wrong region", region.description) // the server message is dropped here

    // An empty code and an unknown code both give UnknownError, and the server text is ignored.
    for (code in listOf("", "no_such_code")) {
      val unknown = factory.create(code, "server text", "e4")
      assertTrue(unknown is UnknownError)
      assertEquals("Unknown error.", unknown.description)
    }
  }

  @Test
  fun failureKindsStayApartAndAThrowingStepBecomesAnErr() {
    val kinds = listOf(
      StatusCode.Failure.Cancelled, StatusCode.Failure.ServerError,
      StatusCode.Failure.ClientError, StatusCode.Failure.Unknown,
    )
    // Failure codes run from -1 to -4 in this order, and success is 0.
    assertEquals(listOf(-1, -2, -3, -4), kinds.map { it.code })
    assertEquals(0, StatusCode.Success.code)
    // Two failures of one signal differ by kind; ClientError and Success share a toString only.
    assertNotEquals(Signal.Failure<Int>("n", null, StatusCode.Failure.ServerError), Signal.Failure<Int>("n", null, StatusCode.Failure.ClientError))
    // Failures with the same name, value and kind are equal.
    assertEquals(Signal.Failure<Int>("n", null, StatusCode.Failure.Unknown), Signal.Failure<Int>("n", null, StatusCode.Failure.Unknown))
    assertNotEquals(StatusCode.Success, StatusCode.Failure.ClientError)

    val thrown = IllegalStateException("no reading")
    // runCatching turns the throw into an Err that holds the same exception object.
    // getValueOrDefault falls back to 7 only for the Err.
    val failed = Outcome.runCatching<Int> { throw thrown }
    assertSame(thrown, (failed as Err).value)
    assertEquals(7, failed.getValueOrDefault(7))
    assertEquals(3, Outcome.runCatching { 3 }.getValueOrDefault(7))
    assertNull(OutcomeUtils.getValueOrNull(failed))
  }

  @Test
  fun onlyAManagerThatFindsNoNetworkCountsAsOffline() {
    assertTrue(isAvailable(null)) // unknown connectivity counts as available
    // Robolectric's default manager reports a network, so it counts as available.
    val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    assertTrue(isAvailable(manager))
    // Clearing the active info and every network leaves nothing for the check to find.
    shadowOf(manager).setActiveNetworkInfo(null)
    shadowOf(manager).clearAllNetworks()
    assertFalse(isAvailable(manager))
    // The message starts with the NU-NO_NETWORK tag and the text, followed by a bracketed part
    // that includes net=none.
    val message = DiagnosticFormatter.formatNoNetwork("No network connectivity available.", manager)
    assertTrue(message, message.startsWith("[NU-NO_NETWORK] No network connectivity available. ["))
    assertTrue(message, message.contains("net=none"))
  }

  @Test
  fun deviceReadingsAnswerForTheirOwnSource() {
    // Each root-fd count comes back under its own name.
    val counts = IntegerDispatcher(3, 5)
    // The counts come back in constructor order: 3 for selinux, 5 for peercred uid 0.
    assertEquals(listOf(3, 5), listOf(counts.fdSelinuxCount, counts.fdPeercredUid0Count))
    // The flag is read only for a granted caller.
    assertEquals(Ok(false), FlagSourceCheck(FlagSource(Supplier { true }, Supplier { false })).resolveResult())
    // The first supplier gates the read. When it answers true, the second supplier's false comes
    // back in Ok. When it answers false, the result is Err(Denied) even though the flag would be
    // true.
    assertEquals(Err(FlagSource.Reason.Denied), FlagSourceCheck(FlagSource(Supplier { false }, Supplier { true })).resolveResult())
    // A first provider that can't get a fix answers null instead of leaving the caller waiting.
    val app = RuntimeEnvironment.getApplication()
    val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    shadowOf(manager).setLocationEnabled(true)
    shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
    // Running on its own thread makes a blocking getLocation fail the test by timeout after five
    // seconds instead of hanging it.
    val location = Executors.newSingleThreadExecutor().submit<Any?> { LocationHelper(app, manager, null).getLocation() }
    assertNull(location.get(5, TimeUnit.SECONDS))
  }

  @Test
  fun hiddenValueHoldersKeepTheirIndexButYieldNothingWithoutTheirTable() {
    // Repeats merged from the StateSingletons pieces are one object each, with the index A gave it.
    assertEquals(20, StateSingletons.DoneState.getIndex())
    assertEquals(488, StateSingletons.FailedState.getIndex())
    assertEquals(217, ConstantsHolder.Cache.getIndex())
    // The hidden-string table is not in the source: reading a holder fails, nothing is decoded.
    assertThrows(IndexOutOfBoundsException::class.java) { StateSingletons.FailedState.value }
    assertThrows(IndexOutOfBoundsException::class.java) { ConstantsHolder.Cache.value }
    // BatteryStatusFetcher's class set-up (merged from its .2 piece) needs the hidden tables too.
    val reader = BatteryStatusReader(RuntimeEnvironment.getApplication())
    // assertThrows accepts any LinkageError subclass here, such as ExceptionInInitializerError
    // from class set-up.
    assertThrows(LinkageError::class.java) { BatteryStatusFetcher(reader) }
  }

  @Test
  fun getVisitorIdThatCannotBuildItsRequestAnswersTheErrorListener() {
    val errors = LinkedBlockingQueue<Error>()
    // The request builder throws, so the failure must still reach the error listener; the queue
    // lets this thread wait up to five seconds for it.
    FingerprintFactory(RuntimeEnvironment.getApplication())
      .createInstance(Configuration(apiKey = "key-1"))
      .getVisitorId({ throw AssertionError("no request can be built here") }, { errors.put(it) })
    // A null poll result fails the cast. Otherwise the failure arrives as UnknownError with a
    // cause and a non-empty description.
    val error = errors.poll(5, TimeUnit.SECONDS) as UnknownError
    assertTrue(error.cause != null && error.description!!.isNotEmpty())
  }
}
