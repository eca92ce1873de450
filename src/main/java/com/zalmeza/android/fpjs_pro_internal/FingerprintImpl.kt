/*
 * Routes every public overload through run, which turns both an error result and a thrown
 * exception into one Outcome. Listener overloads go runAsync, then the shared worker thread, then
 * run. Suspend overloads go runSuspend, then the IO dispatcher, then run. The requester is built
 * only when the first request needs it. All instances queue their listener calls on one thread, so
 * a slow request holds back the next.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.lanmelix.android.Error
import com.lanmelix.android.Fingerprint
import com.lanmelix.android.FingerprintException
import com.lanmelix.android.FingerprintResponse
import com.lanmelix.android.UnknownError
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * [Fingerprint] over the requester that [clientProvider] builds: every overload runs one request with its
 * timeout, tags and linkedId. The listener forms run it on a background thread and call back there; the suspend
 * forms run it on the IO dispatcher and throw a [FingerprintException] with the error. A throw while the
 * requester is built or the request runs is that error too, an [UnknownError] with the cause's message.
 */
internal class FingerprintImpl(private val clientProvider: () -> FingerprintRequester) : Fingerprint {

    /**
     * Built on whichever thread runs the first request. If clientProvider throws, run catches it,
     * and the next call tries to build the requester again.
     */
    private val requester: FingerprintRequester by lazy { clientProvider() }

    private fun run(timeoutMillis: Int?, tags: Map<String, Any>, linkedId: String): Outcome<FingerprintResponse, Error> =
        try {
            // The int timeout becomes the limit for the whole run. The per-endpoint count is
            // passed as null, so the requester also uses that limit as each endpoint's network
            // timeout.
            requester.request(timeoutMillis?.toLong(), null, tags, linkedId)
        } catch (e: Throwable) {
            // Example: a throwable with a null message, such as a bare IllegalStateException, is
            // described as "IllegalStateException", and the throwable is kept as the cause.
            Err(UnknownError(errorDescription = e.message ?: e.javaClass.simpleName).apply { cause = e })
        }

    private fun runAsync(
        timeoutMillis: Int?,
        tags: Map<String, Any>,
        linkedId: String,
        listener: (FingerprintResponse) -> Unit,
        errorListener: (Error) -> Unit,
    ) {
        // Both listeners run on the worker thread, not on the caller's thread.
        worker.execute {
            when (val outcome = run(timeoutMillis, tags, linkedId)) {
                is Success -> listener(outcome.value)
                is Err -> errorListener(outcome.value)
            }
        }
    }

    /**
     * The request occupies an IO thread, and the caller resumes in its own context. An error is
     * thrown here rather than returned.
     */
    private suspend fun runSuspend(timeoutMillis: Int?, tags: Map<String, Any>, linkedId: String): FingerprintResponse =
        when (val outcome = withContext(Dispatchers.IO) { run(timeoutMillis, tags, linkedId) }) {
            is Success -> outcome.value
            is Err -> throw FingerprintException(outcome.value)
        }

    override fun getVisitorId(timeoutMillis: Int, tags: Map<String, Any>, linkedId: String, listener: (FingerprintResponse) -> Unit, errorListener: (Error) -> Unit) =
        runAsync(timeoutMillis, tags, linkedId, listener, errorListener)

    /**
     * Overloads without an error listener pass an empty lambda, so their errors reach no caller
     * code.
     */
    override fun getVisitorId(timeoutMillis: Int, listener: (FingerprintResponse) -> Unit) =
        runAsync(timeoutMillis, emptyMap(), "", listener) {}

    override suspend fun getVisitorId(timeoutMillis: Int, tags: Map<String, Any>, linkedId: String): FingerprintResponse =
        runSuspend(timeoutMillis, tags, linkedId)

    override fun getVisitorId(tags: Map<String, Any>, listener: (FingerprintResponse) -> Unit, errorListener: (Error) -> Unit) =
        runAsync(null, tags, "", listener, errorListener)

    override fun getVisitorId(listener: (FingerprintResponse) -> Unit) =
        runAsync(null, emptyMap(), "", listener) {}

    /**
     * With no timeout, the requester bounds the run by Long.MAX_VALUE.
     */
    override suspend fun getVisitorId(): FingerprintResponse = runSuspend(null, emptyMap(), "")

    override fun getVisitorId(timeoutMillis: Int, tags: Map<String, Any>, listener: (FingerprintResponse) -> Unit, errorListener: (Error) -> Unit) =
        runAsync(timeoutMillis, tags, "", listener, errorListener)

    override fun getVisitorId(timeoutMillis: Int, listener: (FingerprintResponse) -> Unit, errorListener: (Error) -> Unit) =
        runAsync(timeoutMillis, emptyMap(), "", listener, errorListener)

    override fun getVisitorId(linkedId: String, listener: (FingerprintResponse) -> Unit, errorListener: (Error) -> Unit) =
        runAsync(null, emptyMap(), linkedId, listener, errorListener)

    override fun getVisitorId(tags: Map<String, Any>, linkedId: String, listener: (FingerprintResponse) -> Unit, errorListener: (Error) -> Unit) =
        runAsync(null, tags, linkedId, listener, errorListener)

    override fun getVisitorId(timeoutMillis: Int, linkedId: String, listener: (FingerprintResponse) -> Unit, errorListener: (Error) -> Unit) =
        runAsync(timeoutMillis, emptyMap(), linkedId, listener, errorListener)

    override fun getVisitorId(listener: (FingerprintResponse) -> Unit, errorListener: (Error) -> Unit) =
        runAsync(null, emptyMap(), "", listener, errorListener)

    private companion object {
        /** One daemon thread for all instances' listener forms: requests run one at a time. */
        val worker = Executors.newSingleThreadExecutor { r -> Thread(r, "fingerprint").apply { isDaemon = true } }
    }
}
