/*
 * Sends one HTTPS request described by a ClientInfoSource and returns a ResultHolder with the body
 * bytes, status code and any error. request wraps sendRequest: it builds a ResponseContext for
 * metrics, stores a ConfigSnapshot on the current RequestContext, sends, and then runs the body
 * through the ByteCipher decode step if a cipher is set. For the Secondary bridge, the POST body
 * is built after connecting: it comes from the server certificates, is passed to
 * settings.onResponse, and is encoded by the cipher. Failures while building metrics, sending or
 * decoding are caught, recorded on the metrics, and returned as an error ResultHolder instead of
 * being thrown.
 */
package com.zalmeza.android.fpjs_pro_internal

import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory
import org.json.JSONObject

/**
 * This class allows to send request to the server and get encrypted response
 */
internal class FpjsRequestClient private constructor(
    private val settings: ResponseListener,
    private val decoder: ByteCipher?,
    private val sslSocketFactory: SSLSocketFactory?,
) : ViewFactory {

    companion object {
        /**
         * Passes no SSL socket factory, so sendRequest keeps the connection's default factory.
         */
        fun create(settings: ResponseListener, decoder: ByteCipher?): FpjsRequestClient {
            return FpjsRequestClient(settings, decoder, null)
        }
    }

    /**
     * This method allows to send request to the server over HTTPS
     *
     * @param clientInfo contains URL, method, headers and request data which used in POST request,
     * @param connectTimeout connection timeout,
     * @param readTimeout waiting time for read request from server (fetch request),
     * @param onStart callback which called when request starts,
     * @param onFinish callback which called when request ends.
     * @return result holder with the response body and status code if it is success result,
     * or with the error if it is error result
     */
    override fun request(
        clientInfo: ClientInfoSource,
        connectTimeout: Int?,
        readTimeout: Int?,
        onStart: () -> Unit,
        onFinish: () -> Unit
    ): ResultHolder {
        // If building the metrics fails, metrics is null, and every later use is null-safe, so the
        // request goes ahead without them; the timeout recorded is connectTimeout, or readTimeout
        // when that is null.
        val metrics: ResponseContext? = runCatching {
            ResponseContext(clientInfo.identifier, connectTimeout ?: readTimeout)
        }.toResult().getOrDefault(null)
        onStart()
        runCatching {
            // Only when both a current RequestContext and metrics exist is its endpoint replaced
            // with a snapshot of its flags, the current time and these metrics; any failure here
            // is ignored.
            RequestContext.current().let { config ->
                if (config != null && metrics != null) {
                    config.endpoint = ConfigSnapshot(
                        config.flags,
                        ArgumentHelper.currentTimeMillis(),
                        metrics,
                    )
                }
            }
        }.toResult()
        // The body lambda runs only for the Secondary bridge; invalid JSON from getCertificateInfo
        // throws inside sendRequest, which disconnects and rethrows, so it ends up as an Err.
        val result = runCatching {
            sendRequest(
                url = clientInfo.identifier,
                bridge = clientInfo.reflectionBridge,
                headers = clientInfo.headers,
                body = { chain ->
                    val responseBody = clientInfo.getCertificateInfo(chain)
                    val json = JSONObject(responseBody)
                    settings.onResponse(json)
                    json.toString().toByteArray()
                        .let {
                            decoder?.encode(it) ?: it
                        }
                },
                connectTimeout = connectTimeout,
                readTimeout = readTimeout,
                metrics = metrics,
            )
        }
        // onFinish runs once sending ends, whether it succeeded or failed, but before decoding.
        onFinish()
        val resultErr = result.toResult()
        if (resultErr is Err) {
            metrics?.recordError(resultErr.error)
        }
        val finalResult = when (resultErr) {
            is Ok -> {
                val (data, code) = resultErr.value
                metrics?.setStage(RequestPhase.DECODE)
                // A null decoder, or one that returns empty bytes, keeps the raw response; for
                // example, with no cipher the holder carries the bytes exactly as read.
                val decoded = runCatching {
                    (decoder?.decode(data))
                        .let {
                            if (it == null || it.isEmpty()) ResultHolder(data, code, metrics = metrics) else ResultHolder(
                                it,
                                code,
                                metrics = metrics
                            )
                        }
                }.toResult()
                if (decoded is Err) {
                    metrics?.recordError(decoded.error)
                }
                decoded
            }

            is Err -> resultErr
        }
        when (finalResult) {
            is Ok -> {
                metrics?.setStage(RequestPhase.DONE)
                return finalResult.value
            }

            is Err -> {
                // The error result carries no bytes, but it keeps metrics.httpStatus when the
                // status was read before the failure, for example when decoding fails.
                return ResultHolder(
                    null,
                    metrics?.httpStatus,
                    finalResult.error,
                    metrics
                )
            }
        }
    }

    private fun sendRequest(
        url: String,
        bridge: ReflectionBridge,
        headers: Map<String, String>,
        body: (CertificateChain) -> ByteArray,
        connectTimeout: Int?,
        readTimeout: Int?,
        metrics: ResponseContext?,
    ): Pair<ByteArray, Int> {
        // Zero or negative timeouts are rejected before any connection is opened, while null keeps
        // the connection default; for example, connectTimeout = 0 throws ConfigTimeoutException.
        if (listOf(connectTimeout, readTimeout).any { it != null && it <= 0 }) {
            throw ConfigTimeoutException()
        }
        // A URL whose connection is not an HttpsURLConnection fails this cast with
        // ClassCastException.
        val connection = URL(url)
            .openConnection() as HttpsURLConnection

        if (connectTimeout != null) {
            connection.connectTimeout = connectTimeout
        }
        if (readTimeout != null) {
            connection.readTimeout = readTimeout
        }

        sslSocketFactory?.let {
            connection.sslSocketFactory = it
        }

        headers.keys.forEach {
            connection.setRequestProperty(it, headers[it])
        }

        // Primary only sets the method, and the connection opens implicitly when the status is
        // read; Secondary connects explicitly so the server certificates are available before the
        // body is built.
        when (bridge) {
            ReflectionBridge.Primary -> {
                connection.requestMethod = ConstantsHolder.Tag.value
            }

            ReflectionBridge.Secondary -> {
                with(connection) {
                    requestMethod = ConstantsHolder.PostMethod.value
                    doOutput = true
                }
                metrics?.setStage(RequestPhase.CONNECT)
                connection.connect()
                metrics?.setStage(RequestPhase.BODY)

                // If the certificates can't be read, the chain is built from null rather than the
                // request failing.
                val certificates = runCatching {
                    connection.serverCertificates
                }.toResult().getOrDefault(null)
                try {
                    body(CertificateChain(certificates)).let {
                        metrics?.setStage(RequestPhase.WRITE)
                        DataOutputStream(connection.outputStream).apply {
                            write(it)
                            flush()
                        }
                    }
                } catch (e: Throwable) {
                    // Disconnects before rethrowing, so a failed body build or write doesn't leave
                    // the connection open.
                    connection.disconnect()
                    throw e
                }
            }
        }

        metrics?.setStage(RequestPhase.AWAIT_RESPONSE)
        val code = connection.responseCode
        metrics?.let { m ->
            runCatching { m.httpStatus = connection.responseCode }
            // Only header names listed in trackedHeaders are copied, and absent or unreadable
            // headers are skipped.
            val responseHeaders = ResponseContext.trackedHeaders.mapNotNull { name ->
                runCatching { connection.getHeaderField(name)?.let { name to it } }.getOrNull()
            }.toMap()
            m.headers = responseHeaders
            m.setStage(RequestPhase.READ_BODY)
        }
        // Status 200 reads the input stream; other codes read the error stream, or, when it is
        // null, an empty stream for 400 and above and the input stream otherwise. For example, a
        // 404 with no error body gives an empty array with code 404.
        val inputStream = if (code != 200) {
            connection.errorStream ?: if (code >= 400) ByteArrayInputStream(byteArrayOf()) else connection.inputStream
        } else {
            DataInputStream(connection.inputStream)
        }
        // use closes the stream, and a non-200 status still comes back as a normal data and code
        // pair.
        return inputStream.use { inputReader ->
            val data = inputReader.readBytes()
            metrics?.responseSize = data.size
            data to code
        }
    }
}
