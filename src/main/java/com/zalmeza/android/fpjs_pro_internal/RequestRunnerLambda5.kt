/*
 * Finishes a request by turning its outcome into a record on DeviceInfo and handing that record to
 * the requester's item store. For an Err outcome, the error's type becomes a text tag in model and
 * its description, passed through redact, goes to serial. For either outcome the event id goes to
 * eventId. The record is added to the store in both cases, and only a successful outcome first
 * calls getState on the store.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.lanmelix.android.ApiKeyNotFound
import com.lanmelix.android.ApiKeyRequired
import com.lanmelix.android.ClientTimeout
import com.lanmelix.android.EnvironmentRestricted
import com.lanmelix.android.Failed
import com.lanmelix.android.FeatureNotEnabled
import com.lanmelix.android.FingerprintResponse
import com.lanmelix.android.InstallationMethodRestricted
import com.lanmelix.android.InvalidProxyIntegrationHeaders
import com.lanmelix.android.InvalidProxyIntegrationSecret
import com.lanmelix.android.MissingModule
import com.lanmelix.android.NetworkError
import com.lanmelix.android.NetworkUnavailableError
import com.lanmelix.android.PayloadTooLarge
import com.lanmelix.android.ProxyIntegrationSecretEnvironmentMismatch
import com.lanmelix.android.RequestNotFound
import com.lanmelix.android.RequestTimeout
import com.lanmelix.android.ResponseCannotBeParsed
import com.lanmelix.android.RulesetNotFound
import com.lanmelix.android.SecretApiKeyNotFound
import com.lanmelix.android.SecretApiKeyRequired
import com.lanmelix.android.ServiceUnavailable
import com.lanmelix.android.StateNotReady
import com.lanmelix.android.SubscriptionNotActive
import com.lanmelix.android.SubscriptionNotFound
import com.lanmelix.android.SubscriptionRestricted
import com.lanmelix.android.TooManyRequest
import com.lanmelix.android.UnknownError
import com.lanmelix.android.VisitorNotFound
import com.lanmelix.android.WrongRegion
import com.lanmelix.android.Error

import kotlin.NoWhenBranchMatchedException

internal class RequestRunnerLambda5(
    private val outcome: Result<FingerprintResponse, Error>,
    private val deviceInfo: DeviceInfo,
    private val requestRunner: FingerprintRequesterImpl,
) : Function0<Unit> {

    override fun invoke() {
         val tag : String
        val result = outcome
        // Only failures set model and serial; on success both keep whatever values they already
        // held.
        if (result is Err) {
            val androidErr = result.value as Error
            // Branches are tested top to bottom and the first matching type wins, so if one error
            // type extends another, the more specific one must come first to get its own tag. An
            // error of a type not listed here throws NoWhenBranchMatchedException, and the record
            // is then never stored.
            tag = when {
                androidErr is ApiKeyRequired -> "ApiKeyRequired"
                androidErr is ApiKeyNotFound -> "ApiKeyNotFound"
                androidErr is SecretApiKeyRequired -> {
                    "SecretApiKeyRequired"
                }
                androidErr is SecretApiKeyNotFound -> {
                    "SecretApiKeyNotFound"
                }
                // the error class is looked up by its encoded name
                Class.forName(getGpuInfo[10].let { decodeString(it.toInt(), it, it.toShort()) })
                    .isInstance(androidErr) -> {
                    "RequestCannotBeParsed"
                }
                androidErr is Failed -> {
                    "Failed"
                }
                androidErr is RequestTimeout -> {
                    "RequestTimeout"
                }
                androidErr is TooManyRequest -> {
                    "TooManyRequest"
                }
                androidErr is WrongRegion -> "WrongRegion"
                androidErr is SubscriptionNotActive -> {
                    "SubscriptionNotActive"
                }
                androidErr is InstallationMethodRestricted -> {
                    "InstallationMethodRestricted"
                }
                androidErr is ResponseCannotBeParsed -> {
                    "ResponseCannotBeParsed"
                }
                androidErr is InvalidProxyIntegrationHeaders -> {
                    "InvalidProxyIntegrationHeaders"
                }
                androidErr is InvalidProxyIntegrationSecret -> {
                    "InvalidProxyIntegrationSecret"
                }
                androidErr is NetworkError -> {
                    "NetworkError"
                }
                androidErr is NetworkUnavailableError -> {
                    "NetworkUnavailableError"
                }
                androidErr is UnknownError -> {
                    "UnknownError"
                }
                androidErr is ClientTimeout -> {
                    "ClientTimeout"
                }
                androidErr is ProxyIntegrationSecretEnvironmentMismatch -> {
                    "ProxyIntegrationSecretEnvironmentMismatch"
                }
                androidErr is VisitorNotFound -> {
                    "VisitorNotFound"
                }
                androidErr is SubscriptionRestricted -> {
                    "SubscriptionRestricted"
                }
                androidErr is ServiceUnavailable -> {
                    "ServiceUnavailable"
                }
                androidErr is FeatureNotEnabled -> {
                    "FeatureNotEnabled"
                }
                androidErr is RequestNotFound -> {
                    "RequestNotFound"
                }
                androidErr is StateNotReady -> {
                    "StateNotReady"
                }
                androidErr is MissingModule -> {
                    "MissingModule"
                }
                androidErr is PayloadTooLarge -> {
                    "PayloadTooLarge"
                }
                androidErr is RulesetNotFound -> {
                    "RulesetNotFound"
                }
                androidErr is EnvironmentRestricted -> {
                    "EnvironmentRestricted"
                }
                androidErr is SubscriptionNotFound -> {
                    "SubscriptionNotFound"
                }
                else -> throw NoWhenBranchMatchedException()
            }

            // For example, a TooManyRequest error stores "TooManyRequest" in model.
            deviceInfo.model = tag

            // A null description leaves serial null; otherwise the text goes through redact with a
            // limit argument of 1000.
            deviceInfo.serial = androidErr.description?.let { redact(it, 1000) }
        }

        var visitorId: String? = null
        val androidResponse = result

        // Both outcomes carry an event id, so eventId is set even when the request failed; any
        // other Result subtype throws.
        when (androidResponse) {
            is Ok -> {
                visitorId = (androidResponse.value as FingerprintResponse).eventId
            }

            is Err -> {
                visitorId = (androidResponse.value as Error).eventId
            }
            else -> { throw NoWhenBranchMatchedException() }
        }

       deviceInfo.eventId = visitorId

        // getState is called only on success and always before addItem; its return value is
        // discarded.
        if (outcome is Ok) {
             requestRunner.itemStore().getState()
        }
        // Reached for both outcomes, so each finished request adds one record carrying whatever
        // timing fields were set earlier on this DeviceInfo.
        requestRunner.itemStore().addItem(deviceInfo)
    }

    companion object {
        /**
         * Builds a buffer of length * 3 + 45 bytes, so a length of 2 gives 51 bytes at positions 0
         * to 50. The first byte is 99 - start * 4, and each next byte is the previous value minus
         * the source byte at a rising index (first read at 4 - offset * 4) minus 7, truncated to a
         * byte. The bytes are read as ISO-8859-1, so each byte maps to exactly one character.
         */
        private fun decodeString(start: Int, offset: Byte, length: Short): String {
            val source = getGpuInfo
            var index = 3 - offset * 4
            val size = length * 3
            var value = 99 - start * 4
            val buffer = ByteArray(size + 45)
            val last = size + 44
            var position = 0
            while (true) {
                buffer[position] = value.toByte()
                if (position == last) {
                    return String(buffer, Charsets.ISO_8859_1)
                }
                position++
                index++
                value = value - source[index] - 7
            }
        }

        /**
         * Shared source for decodeString and for the runtime class lookup in invoke.
         */
        private val getGpuInfo : ByteArray = ByteArray(0)

    }

}
