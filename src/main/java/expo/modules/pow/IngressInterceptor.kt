package expo.modules.pow

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Application interceptor on the proof client.
 *
 *  1. For a request leaving through the FALLBACK ingress, attach
 *     `X-Ingress-Reason` when a reason is available; otherwise, and for
 *     PRIMARY requests, remove it.
 *
 *  2. For every request not tagged with [IngressProbeTag], report the dial
 *     outcome — the HTTP status or the transport failure — to `onOutcome`.
 */
class IngressInterceptor(
  /** The ingress hosts, or null to pass every request through untouched. */
  private val hosts: () -> IngressHosts?,
  private val reasonHeader: () -> String?,
  private val onOutcome: (ingress: Ingress, outcome: DialOutcome, host: String) -> Unit,
) : Interceptor {

  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    // With no hosts, or a URL in neither set, the request goes out unchanged and no outcome is
    // reported.
    val hosts = hosts() ?: return chain.proceed(request)
    val ingress = hosts.ingressOf(request.url) ?: return chain.proceed(request)

    // The reason is read per request, so no stale copy of it is kept.
    val outbound = when (ingress) {
      // FALLBACK carries the reason when there is one and drops the header
      // otherwise.
      Ingress.FALLBACK -> {
        // With no reason, the elvis yields the request with the header stripped, and the type test
        // below picks it.
        val reason = reasonHeader()
          ?: request.newBuilder().removeHeader(HEADER_REASON).build()
        if (reason is String) request.newBuilder().header(HEADER_REASON, reason).build() else reason as Request
      }
      // PRIMARY never carries the header.
      Ingress.PRIMARY -> request.newBuilder().removeHeader(HEADER_REASON).build()
    }

    // The tag is read from the original request; tagged probes still get the header rule but
    // report no outcome.
    val tagged = request.tag(IngressProbeTag::class.java) != null

    val response = try {
      // The rewritten request is sent, so the header change takes effect.
      chain.proceed(outbound)
    } catch (error: IOException) {
      // Transport failures are reported too, unless the call was canceled;
      // the exception is rethrown unchanged.
      if (!tagged && !chain.call().isCanceled()) {
        onOutcome(ingress, IngressOutcomes.fromThrowable(error, ingress), request.url.host)
      }
      throw error
    }

    // Switch and validation hosts are classified differently; the reported host omits the port.
    if (!tagged) onOutcome(
      ingress,
      IngressOutcomes.fromHttpStatus(response.code, ingress, hosts.isSwitchHost(request.url)),
      request.url.host,
    )
    return response
  }

  companion object {
    const val HEADER_REASON = "X-Ingress-Reason"
  }
}
