/*
 * Probes one control host by opening a plain TCP socket with a timeout, recording how long the
 * connect took, then layering TLS over it with the default socket factory, handshaking and
 * checking the hostname. Any throwable along the way is mapped to a failure class by classify, and
 * a pass reports "none". Both sockets are closed in finally whatever the outcome.
 */
package expo.modules.pow

import java.io.EOFException
import java.net.ConnectException
import java.net.InetSocketAddress
import java.net.NoRouteToHostException
import java.net.Socket
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.cert.CertificateException
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

/**
 * Direct TCP+TLS probe to one control host.
 * Classes: connect_timeout | connect_refused | tls | tls_certificate | dns | no_connectivity.
 */
object FfControlCheck {
    const val TIMEOUT_MS = 10_000

    fun classify(t: Throwable): String {
        var c: Throwable? = t
        var depth = 0
        // Walks at most 8 levels of the cause chain, and the first match wins. A TLS exception
        // that has a cause is skipped so the cause decides: an SSLHandshakeException wrapping a
        // CertificateException yields "tls_certificate", not "tls".
        while (c != null && depth < 8) {
            when {
                c is UnknownHostException -> return "dns"
                c is CertificateException || c is SSLPeerUnverifiedException -> return "tls_certificate"
                c is SocketTimeoutException -> return "connect_timeout"
                c is NoRouteToHostException -> return "no_connectivity"
                // A refused connect whose message contains "unreach" in any case counts as no
                // connectivity.
                c is ConnectException -> return if (c.message?.lowercase()?.contains("unreach") == true) "no_connectivity" else "connect_refused"
                c is SSLHandshakeException -> if (c.cause == null) return "tls"
                c is SSLException || c is EOFException -> if (c.cause == null) return "tls"
            }
            c = c.cause
            depth++
        }
        return "tls"
    }

    class Result(val host: String, val passed: Boolean, val failureClass: String, val connectMs: Int?)

    fun run(host: FfControlHost, timeoutMs: Int = TIMEOUT_MS): Result {
        val start = System.nanoTime()
        var raw: Socket? = null
        var ssl: SSLSocket? = null
        var connectMs: Int? = null
        return try {
            raw = Socket()
            raw.connect(InetSocketAddress(host.host, host.port), timeoutMs)
            // Set only after the TCP connect succeeds, so a failed connect reports null, while a
            // TLS failure still carries the connect time.
            connectMs = ((System.nanoTime() - start) / 1_000_000).toInt()
            raw.soTimeout = timeoutMs
            val sf = SSLSocketFactory.getDefault() as SSLSocketFactory
            // autoClose true ties the raw socket's lifetime to the TLS socket.
            ssl = sf.createSocket(raw, host.host, host.port, true) as SSLSocket
            ssl.startHandshake()
            val verifier = HttpsURLConnection.getDefaultHostnameVerifier()
            // The handshake alone does not check the hostname; a mismatch is thrown here so it
            // classifies as "tls_certificate".
            if (!verifier.verify(host.host, ssl.session)) throw SSLPeerUnverifiedException("hostname")
            Result(host.host, true, "none", connectMs)
        } catch (t: Throwable) {
            Result(host.host, false, classify(t), connectMs)
        } finally {
            runCatching { ssl?.close() }
            runCatching { raw?.close() }
        }
    }
}
