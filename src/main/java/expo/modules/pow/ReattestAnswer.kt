package expo.modules.pow

import org.json.JSONObject

/**
 * The server's answer to a failed re-attestation request, reduced to the
 * kind of failure and, for the transient answers, how long the server asked
 * to be waited on.
 */
internal sealed class ReattestAnswer {
    /** 401: the certificate is not registered or no longer valid. */
    data object CertificateGone : ReattestAnswer()

    /** 404: re-attestation is not deployed. */
    data object NotDeployed : ReattestAnswer()

    /** 400 with error `mixed_device`. */
    data object MixedDevice : ReattestAnswer()

    /** 403 reattest_disabled. */
    data class Disabled(val retryAfterMs: Long?) : ReattestAnswer()

    /** 403 reattest_unavailable. */
    data class Unavailable(val retryAfterMs: Long?) : ReattestAnswer()

    /** 429 rate limit. */
    data class RateLimited(val retryAfterMs: Long?) : ReattestAnswer()

    /** 5xx server error. */
    data class ServerError(val retryAfterMs: Long?) : ReattestAnswer()

    companion object {
        /**
         * Classifies a failed re-attestation reply, or `null` when the
         * failure matches none of the known answers.
         *
         * The reason strings (`mixed_device`, `reattest_disabled`,
         * `reattest_unavailable`) are read from the body's `error` field.
         */
        fun fromFailure(status: Int, body: String, retryAfterMs: Long?): ReattestAnswer? {
            // Parsed up front for every status, though 401, 404, 429 and 5xx are classified
            // without looking at it.
            val error = errorField(body)
            return when {
                status == 401 -> CertificateGone
                status == 404 -> NotDeployed
                // A 400 or 403 with any other or missing error falls through to the else branch
                // and returns null.
                status == 400 && error == "mixed_device" -> MixedDevice
                status == 403 && error == "reattest_disabled" -> Disabled(retryAfterMs)
                status == 403 && error == "reattest_unavailable" -> Unavailable(retryAfterMs)
                status == 429 -> RateLimited(retryAfterMs)
                status in 500..599 -> ServerError(retryAfterMs)
                else -> null
            }
        }

        /** The non-blank `error` field of a JSON object body, or null. */
        fun errorField(body: String): String? = try {
            val trimmed = body.trim()
            // Bodies that are not a JSON object, such as plain text or empty, skip parsing; an
            // absent error field reads as blank and so becomes null.
            if (trimmed.startsWith("{")) JSONObject(trimmed).optString("error").takeIf { it.isNotBlank() } else null
        } catch (_: Exception) {
            // Malformed JSON leaves the status alone to decide.
            null
        }
    }
}
