package expo.modules.pow

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.io.ByteArrayInputStream
import java.net.Socket
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.Principal
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Signature
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.spec.ECGenParameterSpec
import javax.net.ssl.KeyManager
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLEngine
import javax.net.ssl.TrustManager
import javax.net.ssl.X509ExtendedKeyManager
import kotlin.text.Charsets

object PowKeystore {
    // Client key and certificate aliases held in the Android Keystore.
    const val SOFTWARE_KEY_ALIAS = "software_client_key"
    const val SOFTWARE_CERT_ALIAS = "software_client_cert"

    // EC signing key used for heartbeat signatures, generated inside the
    // Android Keystore.
    const val HEARTBEAT_KEY_ALIAS = "heartbeat_signing_key_v2"

    // mTLS keypair + issued client certificate, both held under the
    // Android Keystore.
    const val MTLS_KEY_ALIAS = "mtls_client_key"
    const val MTLS_CERT_ALIAS = "mtls_client_cert"

    // A separate attestation-capable keypair used only to obtain a
    // key-attestation chain, distinct from [MTLS_KEY_ALIAS] so generating it
    // never touches the mTLS identity.
    const val PROBE_MTLS_KEY_ALIAS = "preflight_probe_mtls_key"

    /**
     * load(null) is required before an AndroidKeyStore instance can be used. Each call builds a
     * new instance, so every read sees the current entries.
     */
    private fun keyStore(): KeyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }

    fun ensureSoftwareKey(): String {
        // An existing key is reused, so repeated calls return the same public key.
        if (!keyStore().containsAlias(SOFTWARE_KEY_ALIAS)) {
            val spec = KeyGenParameterSpec
                .Builder(SOFTWARE_KEY_ALIAS, KeyProperties.PURPOSE_SIGN or KeyProperties.PURPOSE_VERIFY)
                .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
                .setDigests(KeyProperties.DIGEST_NONE, KeyProperties.DIGEST_SHA256)
                .build()
            KeyPairGenerator
                .getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore")
                .apply { initialize(spec) }
                .generateKeyPair()
        }
        // The Keystore creates a certificate for every generated key, so the public key can be
        // read from it under the same alias.
        return publicKeyB64Der(SOFTWARE_KEY_ALIAS)
    }

    /**
     * Base64-DER encoding of the public key for [alias], read from the
     * stored certificate (the SubjectPublicKeyInfo of the keypair).
     */
    fun publicKeyB64Der(alias: String): String {
        // error() throws IllegalStateException when the alias has no certificate.
        val cert = keyStore().getCertificate(alias) ?: error("no certificate for alias $alias")
        return Base64.encodeToString(cert.publicKey.encoded, Base64.NO_WRAP)
    }

    fun hasAlias(alias: String): Boolean = keyStore().containsAlias(alias)

    /**
     * Returns the Keystore alias whose private key matches [cert]'s public
     * key, or null when no entry matches, the entry is missing, or the
     * private key is unavailable.
     *
     * The match is checked by signing a random challenge with each
     * candidate private key and verifying it against the certificate's
     * public key.
     */
    fun matchingKeyAlias(cert: X509Certificate): String? {
        // MTLS_KEY_ALIAS is tried before SOFTWARE_KEY_ALIAS, so it wins if both match. A failure
        // on one alias is swallowed so the other is still tried.
        for (alias in listOf(MTLS_KEY_ALIAS, SOFTWARE_KEY_ALIAS)) {
            try {
                // A null password is passed because Android Keystore entries carry none.
                val entryKey = keyStore().getKey(alias, null) as? PrivateKey ?: continue
                if (keyMatchesPublicKey(entryKey, cert.publicKey)) {
                    return alias
                }
            } catch (_: Exception) {
                // Malformed / unavailable entry — not the match.
            }
        }
        return null
    }

    /**
     * Checks that [privateKey] and [pub] form a keypair by signing a random
     * challenge with the private key and verifying it with the public key.
     */
    private fun keyMatchesPublicKey(privateKey: PrivateKey, pub: PublicKey): Boolean {
        // A fresh 32-byte challenge is used on every check. NONEwithECDSA signs these raw bytes
        // without hashing, which requires DIGEST_NONE in the key's spec; all three key specs here
        // allow it.
        val challenge = ByteArray(32).also { SecureRandom().nextBytes(it) }
        val signer = Signature.getInstance("NONEwithECDSA").apply { initSign(privateKey) }
        signer.update(challenge)
        val sig = signer.sign()
        val verifier = Signature.getInstance("NONEwithECDSA").apply { initVerify(pub) }
        verifier.update(challenge)
        return verifier.verify(sig)
    }

    // ── Attested mTLS key generation ─────────────────────────────────────

    /**
     * Outcome of generating an attestation-capable key: either the
     * attestation chain + the key's public half ([Generated]) or the reason
     * attestation is unavailable ([Unsupported]). `chainB64Der[0]` is the
     * leaf cert whose SPKI is `publicKeyB64Der`.
     */
    sealed class AttestedKeyResult {
        data class Generated(val chainB64Der: List<String>, val publicKeyB64Der: String) : AttestedKeyResult()

        data class Unsupported(val reason: String) : AttestedKeyResult()
    }

    /**
     * Generate the attestation-capable mTLS keypair under [MTLS_KEY_ALIAS],
     * bound to [challenge], and return the attestation chain + the key's
     * public half.
     *
     * Any existing entry under the alias is deleted first, so the chain is
     * always sourced from a freshly generated key. When the platform cannot
     * generate or attest the key, [AttestedKeyResult.Unsupported] is
     * returned.
     */
    fun generateAttestedMtlsKey(challenge: ByteArray): AttestedKeyResult =
        generateAttestedKey(MTLS_KEY_ALIAS, challenge)

    /**
     * Generate a disposable attestation-capable keypair under
     * [PROBE_MTLS_KEY_ALIAS] only to obtain a key-attestation chain. Same
     * delete-then-generate semantics as [generateAttestedMtlsKey], but on a
     * dedicated alias so the [MTLS_KEY_ALIAS] identity is never touched.
     */
    fun generateProbeAttestedKey(challenge: ByteArray): AttestedKeyResult =
        generateAttestedKey(PROBE_MTLS_KEY_ALIAS, challenge)

    private fun generateAttestedKey(alias: String, challenge: ByteArray): AttestedKeyResult {
        val ks = keyStore()
        try {
            // Replace any existing entry so the fresh chain is sourced from a
            // key generated right now.
            ks.deleteEntry(alias)
            val spec = KeyGenParameterSpec
                .Builder(alias, KeyProperties.PURPOSE_SIGN or KeyProperties.PURPOSE_VERIFY)
                .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
                .setDigests(KeyProperties.DIGEST_NONE, KeyProperties.DIGEST_SHA256)
                // The attestation challenge is embedded in the leaf certificate.
                .setAttestationChallenge(challenge)
                .build()
            KeyPairGenerator
                .getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore")
                .apply { initialize(spec) }
                .generateKeyPair()
        } catch (e: Exception) {
            // Generation and chain-read failures share the TEE_UNAVAILABLE prefix and differ only
            // in the appended exception message.
            return AttestedKeyResult.Unsupported("TEE_UNAVAILABLE: ${e.message}")
        }
        val chain = try {
            ks.getCertificateChain(alias)
        } catch (e: Exception) {
            return AttestedKeyResult.Unsupported("TEE_UNAVAILABLE: ${e.message}")
        }
        // An attestation chain has the leaf + at least one ancestor; a chain
        // with only the leaf is treated as unsupported.
        if (chain == null || chain.size <= 1) {
            return AttestedKeyResult.Unsupported("TEE_UNAVAILABLE")
        }
        val chainB64 = chain.map { Base64.encodeToString(it.encoded, Base64.NO_WRAP) }
        // Index 0 is the leaf, so this public key belongs to the key just generated under alias.
        val publicKeyB64 = Base64.encodeToString(chain[0].publicKey.encoded, Base64.NO_WRAP)
        return AttestedKeyResult.Generated(chainB64, publicKeyB64)
    }

    fun ensureHeartbeatKey(): String {
        if (!keyStore().containsAlias(HEARTBEAT_KEY_ALIAS)) {
            val spec = KeyGenParameterSpec
                .Builder(HEARTBEAT_KEY_ALIAS, KeyProperties.PURPOSE_SIGN or KeyProperties.PURPOSE_VERIFY)
                .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
                // DIGEST_NONE allows raw ECDSA over the supplied bytes.
                .setDigests(KeyProperties.DIGEST_NONE, KeyProperties.DIGEST_SHA256)
                .build()
            KeyPairGenerator
                .getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore")
                .apply { initialize(spec) }
                .generateKeyPair()
        }
        return publicKeyB64Der(HEARTBEAT_KEY_ALIAS)
    }

    fun deleteAliases(vararg aliases: String) {
        val ks = keyStore()
        for (alias in aliases) {
            try {
                // Errors are ignored per alias so the remaining aliases are still deleted. Absent
                // aliases are skipped.
                if (ks.containsAlias(alias)) ks.deleteEntry(alias)
            } catch (_: Exception) {
            }
        }
    }

    // ── mTLS client certificate ───────────────────────────────────────────

    /** Parse a fully-assembled (`BEGIN CERTIFICATE`...) PEM into a cert. */
    fun parsePemCertificate(pem: String): X509Certificate {
        val factory = CertificateFactory.getInstance("X.509")
        // Only the first certificate in the PEM is read. Any later certificates are ignored.
        return factory.generateCertificate(ByteArrayInputStream(pem.toByteArray(Charsets.UTF_8))) as X509Certificate
    }

    /**
     * Bind an issued client certificate PEM to the private key held under
     * [keyAlias].
     *
     * The certificate must carry the public half of that private key; this
     * is checked by signing a fresh challenge with the private key and
     * verifying it against the certificate's public key. On a match the key
     * entry under [keyAlias] is updated with the certificate as its chain,
     * and the certificate is also stored under [certAlias].
     *
     * Returns the parsed certificate. Throws when no private key is found at
     * [keyAlias] or the certificate does not match it.
     */
    fun storeClientCertificate(
        keyAlias: String,
        certAlias: String,
        pem: String,
    ): X509Certificate {
        val certificate = parsePemCertificate(pem)
        val ks = keyStore()
        // Lookup fails before any Keystore change when keyAlias has no private key.
        val privateKey = ks.getKey(keyAlias, null) as? PrivateKey
            ?: error("no private key for alias $keyAlias")
        // Fail before any keystore mutation when the cert is not for our key.
        if (!keyMatchesPublicKey(privateKey, certificate.publicKey)) {
            throw IllegalStateException("issued certificate does not match the private key at $keyAlias")
        }
        // This re-stores the same private key under keyAlias but replaces its chain with just the
        // issued certificate. identityConsistent later compares the head of this chain against
        // certAlias.
        ks.setKeyEntry(keyAlias, privateKey, null, arrayOf(certificate))
        // Both this entry and the chain head above must stay byte-identical, or identityConsistent
        // returns false.
        ks.setCertificateEntry(certAlias, certificate)
        return certificate
    }

    /** The issued client certificate for [certAlias], or null if absent. */
    fun loadCertificate(certAlias: String): X509Certificate? =
        keyStore().getCertificate(certAlias) as? X509Certificate

    /**
     * True when the current time still lies inside the certificate's
     * `notBefore`..`notAfter` window, allowing a [marginMs] skew buffer.
     * The comparison itself is done by [CertValidity.certUsable].
     */
    fun certificateIsValid(certAlias: String, marginMs: Long = 60_000L): Boolean {
        // A missing certificate counts as not valid.
        val cert = loadCertificate(certAlias) ?: return false
        return CertValidity.certUsable(
            cert.notBefore.time,
            cert.notAfter.time,
            System.currentTimeMillis(),
            marginMs,
        )
    }

    /** The URI entries (type 6) of [cert]'s SubjectAltName. */
    fun sanUris(cert: X509Certificate): List<String> {
        val names = cert.subjectAlternativeNames ?: return emptyList()
        return names
            .filter { it[0] == 6 }
            .mapNotNull { it[1] as? String }
    }

    /** The tier parsed from the cert's SAN, or null when absent/unknown. */
    fun parseTrustTier(sanUris: List<String>): PowTrustTier? =
        sanUris.firstOrNull { it.startsWith("urn:unity:v3:trust-tier:") }
            ?.removePrefix("urn:unity:v3:trust-tier:")
            ?.let { PowTrustTier.fromWire(it) }

    /** The path parsed from the cert's SAN, or null when absent. */
    fun parsePath(sanUris: List<String>): PowPath? =
        sanUris.firstOrNull { it.startsWith("urn:unity:v3:path:") }
            ?.removePrefix("urn:unity:v3:path:")
            ?.let { PowPath.fromWire(it) }

    /**
     * True when [keyAlias] holds a private key, the head of its certificate
     * chain is byte-identical to [certAlias]'s certificate, and the private
     * key matches that chain head's public key. Any missing entry or error
     * returns false.
     */
    fun identityConsistent(keyAlias: String, certAlias: String): Boolean {
        return try {
            val ks = keyStore()
            val key = ks.getKey(keyAlias, null) as? PrivateKey ?: return false
            // The alias's own chain head must match the cert alias's cert.
            val chainHead = ks.getCertificateChain(keyAlias)?.firstOrNull() as? X509Certificate
                ?: return false
            val cert = ks.getCertificate(certAlias) as? X509Certificate ?: return false
            // DER encodings are compared, so two certificates that are equal in content but
            // differently encoded would not match.
            if (!chainHead.encoded.contentEquals(cert.encoded)) return false
            // The private half must sign-and-verify against the chain head's public key.
            keyMatchesPublicKey(key, chainHead.publicKey)
        } catch (_: Exception) {
            false
        }
    }

    /** Sign [checksum] with raw ECDSA using the private key under [alias]. */
    fun signChecksum(alias: String, checksum: ByteArray): ByteArray {
        val ks = keyStore()
        val privateKey = ks.getKey(alias, null) as? PrivateKey
            ?: error("no private key for alias $alias")
        // Java's ECDSA returns the signature as an ASN.1 DER sequence, not as fixed-length r||s.
        return Signature.getInstance("NONEwithECDSA").run {
            initSign(privateKey)
            update(checksum)
            sign()
        }
    }

    /**
     * Build an [SSLContext] whose client-certificate authentication is
     * pinned to the key under [keyAlias]. A delegating
     * [X509ExtendedKeyManager] reports [keyAlias] as the only client alias
     * and always resolves the chain and private key of [keyAlias]; it offers
     * no server aliases.
     *
     * [trustManagers] defaults to null, i.e. the platform default.
     */
    fun sslContextFor(
        keyAlias: String,
        trustManagers: Array<TrustManager>? = null,
    ): SSLContext {
        val ks = keyStore()
        val factory = KeyManagerFactory
            .getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(ks, null) }
        // The factory's key manager resolves the actual private key + chain.
        val delegate = factory.keyManagers
            .filterIsInstance<X509ExtendedKeyManager>()
            .firstOrNull()
            ?: error("no X509ExtendedKeyManager available")

        // The TLS stack's requested key types, issuers and alias arguments are ignored throughout:
        // every client lookup answers with keyAlias, so the handshake can only ever present that
        // one key.
        val pinned = object : X509ExtendedKeyManager() {
            override fun getClientAliases(keyType: String?, issuers: Array<out Principal>?): Array<String> = arrayOf(keyAlias)
            override fun chooseClientAlias(keyType: Array<out String>?, issuers: Array<out Principal>?, socket: Socket?): String = keyAlias
            override fun chooseEngineClientAlias(keyType: Array<out String>?, issuers: Array<out Principal>?, engine: SSLEngine?): String = keyAlias
            // Null server aliases mean this context can never act as a TLS server with a Keystore
            // key.
            override fun getServerAliases(keyType: String?, issuers: Array<out Principal>?): Array<String>? = null
            override fun chooseServerAlias(keyType: String?, issuers: Array<out Principal>?, socket: Socket?): String? = null
            // The delegate reads the chain stored with the key entry, which storeClientCertificate
            // sets to the issued certificate alone.
            override fun getCertificateChain(alias: String?): Array<X509Certificate>? = delegate.getCertificateChain(keyAlias)
            override fun getPrivateKey(alias: String?): PrivateKey? = delegate.getPrivateKey(keyAlias)
        }

        return SSLContext.getInstance("TLS").apply {
            // A null SecureRandom selects the platform default. Null trustManagers selects the
            // default trust store.
            init(arrayOf<KeyManager>(pinned), trustManagers, null)
            // Cache client sessions for resumption so the full TLS handshake
            // is not repeated on every request.
            clientSessionContext?.apply {
                // The timeout is in seconds: 86400 is 24 hours. At most 64 client sessions are
                // cached.
                sessionTimeout = 86400
                sessionCacheSize = 64
            }
        }
    }
}
