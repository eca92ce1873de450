package expo.modules.pow

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

/** The development-only TLS escape hatch, and the gate that keeps it out of release builds. */
internal object PowTls {
    /** Insecure TLS only when it is asked for and the app is a debuggable build. */
    fun insecureAllowed(ctx: Context, requested: Boolean): Boolean =
        requested && (ctx.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    /** Trusts any server certificate and host name on [builder]. */
    @SuppressLint("CustomX509TrustManager", "TrustAllX509TrustManager")
    fun applyInsecure(builder: OkHttpClient.Builder) {
        val trustAll = object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
            override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
            override fun getAcceptedIssuers(): Array<X509Certificate> = emptyArray()
        }
        val ctx = SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustAll), SecureRandom()) }
        builder.sslSocketFactory(ctx.socketFactory, trustAll).hostnameVerifier { _, _ -> true }
    }
}
