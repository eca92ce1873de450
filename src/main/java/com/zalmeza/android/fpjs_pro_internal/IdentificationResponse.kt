package com.zalmeza.android.fpjs_pro_internal

import com.lanmelix.android.Error
import com.lanmelix.android.FingerprintResponse
import com.lanmelix.android.ResponseCannotBeParsed
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Parses identification API responses into a [FingerprintResponse] or an [Error].
 */
internal class IdentificationResponse(
    responseBytes: ByteArray?,
    private val errorFactory: ErrorFactory = ErrorFactoryImpl(),
    httpStatusCode: Int? = null,
    cause: Throwable? = null
) : ErrorResponse<FingerprintResponse>(responseBytes, httpStatusCode, cause) {

    private var response: FingerprintResponse? = null

    /**
     * The error produced parsing the response, or null if there wasn't one.
     *
     * When there is an error, there isn't a response. When there isn't an
     * error there's an identification response.
     */
    var error: Error? = null
        private set

    val result: FingerprintResponse?
        get() = response

    init {
        val bodyString = responseBytes?.toString(Charsets.UTF_8)
        var eventId = ""

        if (bodyString == null) {
            // A missing body gets an error with an empty event id, and no HTTP status or raw body,
            // since those are attached only in the branch below.
            error = ResponseCannotBeParsed("")
        } else {
            try {
                val json = JSONObject(bodyString)
                eventId = json.optString("event_id")

                // A body carrying an error object is reported as a typed error.
                if (json.has(BodyKeys.ERROR)) {
                    error = buildError(eventId, json)
                } else {
                    response = buildResponse(eventId, json)
                }
            } catch (e: Exception) {
                // Any parse failure becomes a ResponseCannotBeParsed carrying the cause.
                response = null
                val parseError = ResponseCannotBeParsed(eventId)
                parseError.cause = wrapParseException(e, bodyString)
                error = parseError
            }

            // Attach the HTTP status code and the bounded raw body to the error.
            error?.apply {
                // The right side is the constructor argument, not the error's own field.
                this.httpStatusCode = httpStatusCode
                this.rawResponse = takeBounded(bodyString)
            }
        }
    }

    //                                       //
    // ------ Error/Response building ------ //
    //                                       //

    /**
     * Chooses the Error type via ErrorFactory.
     */
    private fun buildError(event_id: String, json: JSONObject): Error {
        // Throws if "error" is not an object; the init catch turns that into
        // ResponseCannotBeParsed.
        val errorJson = json.getJSONObject(BodyKeys.ERROR)
        val code = errorJson.optString(BodyKeys.ERROR_CODE)
        val firstSeed = maxMemoryBytes()
        val secondSeed = maxMemoryBytes()
        val thirdSeed = maxMemoryBytes()
        val extraValue = errorJson.getStringSafe(
            SharedStrings.dispatch(
                firstSeed,
                831663736,
                maxMemoryBytes(),
                thirdSeed,
                secondSeed,
                arrayOf<Any?>(),
                -831663734
            ) as String
        )

        val apiError = errorFactory.create(code, extraValue, event_id)
        // An empty code is reported as no code.
        apiError.code = code.ifEmpty { null }
        return apiError
    }

    private fun buildResponse(event_id: String, json: JSONObject): FingerprintResponse {
        val sealedResult = json.getStringSafe("sealed_result")
        val responseId = json.optString("visitor_id")
        // An absent suspect_score stays null, so it is not confused with a score of 0.
        val suspectScore = if (json.has("suspect_score")) json.optInt("suspect_score") else null

        return FingerprintResponse(
            event_id,
            responseId,
            suspectScore,
            sealedResult,
            json.toString()
        )
    }

    companion object {
        // Call counter and cached value for [maxMemoryBytes].
        @JvmField
        var callCount = 0
        @JvmField
        var maxMemory = 0

        // Max heap size, re-read from the runtime once every 6255104 calls.
        @JvmStatic
        fun maxMemoryBytes(): Int = (maxMemory.let {
            // Post-increment: call 0 reads the runtime, calls 1 to 6255103 return the cached
            // value, and call 6255104 reads it again.
            if (callCount++ % 6255104 == 0) {
                Runtime.getRuntime().maxMemory().toInt().also { maxMemory = it }
            } else {
                it
            }
        })


        /**
         * Checks whether [body] starts like a JSON object or array by examining
         * its first non-whitespace character via [JSONTokener.nextClean].
         *
         * Returns true for `{` and `[`, false for any other character, and true
         * when the character cannot be read.
         */
        private fun isJsonStart(body: String): Boolean {
            return runCatching { JSONTokener(body).nextClean() }.map { firstChar ->
                when (firstChar) {
                    '{', '[' -> true
                    else -> false
                }
            }.getOrDefault(true)
        }

        // If the body looks like JSON, the parser message is withheld: the cause
        // becomes a JSONException with a fixed message and the original stack
        // trace. Otherwise the exception is kept as-is.
        private fun wrapParseException(e: Exception, body: String): Throwable {
            // org.json parser messages can quote the input, so for JSON-like bodies only the stack
            // trace is kept.
            return if (isJsonStart(body))
                JSONException("Response body could not be parsed as an identification response (content withheld)").apply { stackTrace = e.stackTrace }
            else e
        }
    }

    // Drops the "internal" field and cuts the body to 4096 characters; a body
    // that looks like JSON but cannot be parsed is not kept.
    private fun takeBounded(body: String): String? {
        val json = runCatching { JSONObject(body) }.getOrNull()
        // A body without "internal" is returned unchanged rather than re-serialized.
        return if (json?.has("internal") == true) {
            json.remove("internal")
            // Re-serialized after removal, so key order and spacing may differ from the body, and
            // the cut can fall mid-object.
            json.toString().take(4096)
        } else if (json == null && isJsonStart(body)) {
            null
        } else {
            body.take(4096)
        }
    }

    private fun isValidJson(body: String): Boolean = isJsonStart(body)

}
