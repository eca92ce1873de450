package expo.modules.pow

import java.io.EOFException
import java.io.IOException
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/** Classifies one dial through an ingress into a [DialOutcome] with a primary_failure kind. */
internal object IngressOutcomes {
    fun fromThrowable(e: IOException, ingress: Ingress): DialOutcome = DialOutcome.Unreachable(
        FaultLogJson.primaryFailure(
            when {
                e is UnknownHostException -> "dns"
                e is SocketTimeoutException && e.message?.contains("connect", ignoreCase = true) == true -> "connect_timeout"
                e is SocketTimeoutException || e is InterruptedIOException -> "no_response"
                e is NoRouteToHostException -> "unroutable"
                e is ConnectException -> if (e.message?.contains("unreach", ignoreCase = true) == true) "unroutable" else "refused"
                e is SSLException -> if (PowTlsAlerts.isCredentialAlert(e)) "tls_rejected" else "tls"
                e is EOFException -> "eof"
                e is SocketException && e.message?.contains("reset", ignoreCase = true) == true -> "reset"
                else -> "unknown"
            },
        ),
    )

    /**
     * Any HTTP answer reached the server, except a gateway error from the edge in front of it
     * (502-504); on the switch host every 5xx counts as the edge's, since the switch answers its
     * own failures with 4xx.
     */
    fun fromHttpStatus(code: Int, ingress: Ingress, isSwitchHost: Boolean): DialOutcome = when {
        code in 502..504 || (isSwitchHost && code in 500..599) -> DialOutcome.Unreachable("edge_error")
        else -> DialOutcome.Reached
    }
}
