// Stand-in for the platform's "AndroidKeyStore" JCA provider, which the device supplies and
// Robolectric does not. It behaves as the keystore of a device without a TEE: keys are software EC
// keys held in this process, each with a self-signed certificate as the platform makes one, and a key
// generated with an attestation challenge gets no attestation chain (the leaf alone); AES keys are plain
// software secret keys held by alias. The host that
// plays Android's part installs it, as the platform does at process start.
package standin.keystore

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStoreSpi
import java.security.PrivateKey
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.TimeUnit
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import okhttp3.tls.HeldCertificate

object AndroidKeyStoreStandIn {
  const val NAME = "AndroidKeyStore"

  private class Entry(val key: Key?, val chain: Array<Certificate>, val created: Date = Date())

  private val entries = Collections.synchronizedMap(LinkedHashMap<String, Entry>())

  /** Registers the provider, empty, replacing one installed before (a new device). */
  fun install() {
    Security.removeProvider(NAME)
    entries.clear()
    Security.addProvider(Provider())
  }

  private class Provider : java.security.Provider(NAME, "1.0", "software keystore without TEE") {
    init {
      putService(object : Service(this, "KeyStore", NAME, Store::class.java.name, null, null) {
        override fun newInstance(constructorParameter: Any?): Any = Store()
      })
      putService(object : Service(this, "KeyPairGenerator", "EC", Generator::class.java.name, null, null) {
        override fun newInstance(constructorParameter: Any?): Any = Generator()
      })
      putService(object : Service(this, "KeyGenerator", "AES", AesGenerator::class.java.name, null, null) {
        override fun newInstance(constructorParameter: Any?): Any = AesGenerator()
      })
    }
  }

  private class Generator : KeyPairGeneratorSpi() {
    private var spec: KeyGenParameterSpec? = null

    override fun initialize(keysize: Int, random: SecureRandom?) =
      throw UnsupportedOperationException("a KeyGenParameterSpec is required")

    override fun initialize(params: AlgorithmParameterSpec?, random: SecureRandom?) {
      spec = params as? KeyGenParameterSpec ?: throw IllegalArgumentException("not a KeyGenParameterSpec")
    }

    override fun generateKeyPair(): KeyPair {
      val s = spec ?: throw IllegalStateException("not initialized")
      val pair = KeyPairGenerator.getInstance("EC")
        .apply { initialize(s.algorithmParameterSpec ?: java.security.spec.ECGenParameterSpec("secp256r1")) }
        .generateKeyPair()
      // As the platform does, a self-signed certificate carries the public key; no TEE, no chain.
      val cert = HeldCertificate.Builder()
        .keyPair(pair)
        .commonName(s.keystoreAlias)
        .duration(3650, TimeUnit.DAYS)
        .build()
        .certificate
      entries[s.keystoreAlias] = Entry(pair.private, arrayOf(cert))
      return pair
    }
  }

  private class AesGenerator : KeyGeneratorSpi() {
    private var alias: String? = null

    override fun engineInit(random: SecureRandom?) {}

    override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
      alias = (params as KeyGenParameterSpec).keystoreAlias
    }

    override fun engineInit(keysize: Int, random: SecureRandom?) {}

    override fun engineGenerateKey(): SecretKey {
      val key = KeyGenerator.getInstance("AES", "SunJCE").apply { init(256) }.generateKey()
      alias?.let { entries[it] = Entry(key, emptyArray()) }
      return key
    }
  }

  private class Store : KeyStoreSpi() {
    override fun engineGetKey(alias: String, password: CharArray?): Key? = entries[alias]?.key

    override fun engineGetCertificateChain(alias: String): Array<Certificate>? =
      entries[alias]?.takeIf { it.key != null }?.chain?.clone()

    override fun engineGetCertificate(alias: String): Certificate? = entries[alias]?.chain?.firstOrNull()

    override fun engineGetCreationDate(alias: String): Date? = entries[alias]?.created

    override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
      entries[alias] = Entry(key, arrayOf(*(chain ?: emptyArray())))
    }

    override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
      throw UnsupportedOperationException("encoded keys are not importable")

    override fun engineSetCertificateEntry(alias: String, cert: Certificate) {
      entries[alias] = Entry(null, arrayOf(cert))
    }

    override fun engineDeleteEntry(alias: String) {
      entries.remove(alias)
    }

    override fun engineAliases(): Enumeration<String> = Collections.enumeration(synchronized(entries) { entries.keys.toList() })

    override fun engineContainsAlias(alias: String): Boolean = entries.containsKey(alias)

    override fun engineSize(): Int = entries.size

    override fun engineIsKeyEntry(alias: String): Boolean = entries[alias]?.key != null

    override fun engineIsCertificateEntry(alias: String): Boolean = entries[alias]?.let { it.key == null } == true

    override fun engineGetCertificateAlias(cert: Certificate): String? =
      synchronized(entries) { entries.entries.firstOrNull { it.value.chain.firstOrNull() == cert }?.key }

    override fun engineStore(stream: OutputStream?, password: CharArray?) {}

    override fun engineLoad(stream: InputStream?, password: CharArray?) {}
  }
}
