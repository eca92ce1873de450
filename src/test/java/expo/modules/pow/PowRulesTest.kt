/*
 * Checks the decision rules and codecs behind the pow module's jobs, with each test calling one
 * helper directly on fixed inputs and asserting exact outputs. Most tests share no state. The
 * keystore test builds an ExpoHost first so the keystore calls run against Robolectric's
 * application. The ingress, streak and loss tests drive one stateful object through a sequence of
 * calls, and that order is what they assert. The wire tests build frames by hand and check lengths
 * and byte offsets, so a change to any frame layout must update them in step.
 */
package expo.modules.pow

import expo.host.ExpoHost
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.util.Base64
import okhttp3.tls.HeldCertificate
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules ExpoPow's jobs rest on: backoff, certificate validity, streaks, ingress, wire frames. */
@RunWith(RobolectricTestRunner::class)
class PowRulesTest {
  @Test
  fun backoffGrowsByOnePointEightAndCapsAtFiveMinutes() {
    // Attempts 0 and 1 both give the 5,000 ms base.
    assertEquals(5_000, BackoffPolicy.delayMs(0))
    assertEquals(5_000, BackoffPolicy.delayMs(1))
    // From attempt 2 each step multiplies by 1.8: 5,000 × 1.8 = 9,000, and 9,000 × 1.8 = 16,200.
    assertEquals(9_000, BackoffPolicy.delayMs(2))
    assertEquals(16_200, BackoffPolicy.delayMs(3))
    // Attempt 7 is still about 170,000 ms, but attempt 8 would be about 306,000, so it is the
    // first to be clamped to 300,000; attempt 50 shows the clamp holds far out.
    assertEquals(300_000, BackoffPolicy.delayMs(8))
    assertEquals(300_000, BackoffPolicy.delayMs(50))
  }

  @Test
  fun certificatesAreUnusableFromAMinuteBeforeTheirEndAndAGoneStreakBacksOff() {
    // With the end at 1,000,000, 939,999 is 60,001 ms before it and still usable, while 940,000 is
    // exactly 60,000 ms before and already refused, so the margin includes its boundary.
    assertTrue(CertValidity.certUsable(0, 1_000_000, 939_999))
    assertFalse(CertValidity.certUsable(0, 1_000_000, 940_000))
    // With both leading flags true, the decision is a plain connect even with a count of 5.
    assertEquals(CertGonePolicy.Decision.Connect(false), CertGonePolicy.decide(true, true, null, false, 5))
    assertEquals(CertGonePolicy.Decision.Connect(true), CertGonePolicy.decide(true, false, 60_000, false, 1))
    // The same inputs as the line before, with the third argument raised from 60,000 to exactly
    // FRESH_STORE_MS, switch from Connect(true) to an immediate Reonboard(0).
    assertEquals(CertGonePolicy.Decision.Reonboard(0), CertGonePolicy.decide(true, false, CertGonePolicy.FRESH_STORE_MS, false, 1))
    // With the first flag false and a count of 3, re-onboarding waits delayMs(2), which is 9,000
    // ms, the delay for one less than the count.
    assertEquals(CertGonePolicy.Decision.Reonboard(BackoffPolicy.delayMs(2)), CertGonePolicy.decide(false, false, null, false, 3))
  }

  @Test
  fun anIssuedCertificateIsStoredOnlyForItsOwnKeyAndMakesTheIdentityConsistent() {
    // Constructing the host gives PowKeystore Robolectric's application, and every later call in
    // this test relies on that.
    ExpoHost(RuntimeEnvironment.getApplication()) // the device: its keystore, without a TEE
    PowKeystore.ensureSoftwareKey()
    // Without a TEE no attested key can be made, so the software key created just above is the
    // only identity exercised here.
    assertTrue(PowKeystore.generateAttestedMtlsKey(ByteArray(16)) is PowKeystore.AttestedKeyResult.Unsupported)
    // HeldCertificate generates its own key pair, so this certificate cannot match the software
    // key.
    val other = HeldCertificate.Builder().build().certificatePem()
    assertThrows(IllegalStateException::class.java) {
      PowKeystore.storeClientCertificate(PowKeystore.SOFTWARE_KEY_ALIAS, PowKeystore.SOFTWARE_CERT_ALIAS, other)
    }
    // The refused store left no usable certificate under the alias, so the key and certificate
    // still do not match.
    assertFalse(PowKeystore.identityConsistent(PowKeystore.SOFTWARE_KEY_ALIAS, PowKeystore.SOFTWARE_CERT_ALIAS))
    val own = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.getCertificate(PowKeystore.SOFTWARE_KEY_ALIAS)
    // The MIME encoder wraps base64 at 76 characters with CRLF line breaks, so the PEM reader must
    // accept wrapped input.
    val pem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(own.encoded) + "\n-----END CERTIFICATE-----\n"
    PowKeystore.storeClientCertificate(PowKeystore.SOFTWARE_KEY_ALIAS, PowKeystore.SOFTWARE_CERT_ALIAS, pem)
    assertTrue(PowKeystore.identityConsistent(PowKeystore.SOFTWARE_KEY_ALIAS, PowKeystore.SOFTWARE_CERT_ALIAS))
    assertTrue(PowKeystore.certificateIsValid(PowKeystore.SOFTWARE_CERT_ALIAS))
    // The lookup runs from a certificate back to the stored key whose public key it carries.
    assertEquals(PowKeystore.SOFTWARE_KEY_ALIAS, PowKeystore.matchingKeyAlias(own as java.security.cert.X509Certificate))
  }

  @Test
  fun unauthorizedStreaksParkAtTheirLimitUntilReset() {
    val streak = UnauthorizedStreak(6)
    // A limit of 6 gives five RETRY verdicts, and the sixth call gives PARK.
    repeat(5) { assertEquals(UnauthorizedStreak.Verdict.RETRY, streak.next()) }
    assertEquals(UnauthorizedStreak.Verdict.PARK, streak.next())
    // After reset the count starts again from zero, so the next call is a RETRY.
    streak.reset()
    assertEquals(UnauthorizedStreak.Verdict.RETRY, streak.next())
  }

  @Test
  fun aFailedDialMovesToTheOtherIngressOnlyWithAFallback() {
    val ingress = IngressState()
    // With no fallback configured, a primary failure returns false and leaves the current ingress
    // unchanged.
    assertFalse(ingress.failed(Ingress.PRIMARY, fallbackConfigured = false, nowMs = 1))
    assertEquals(Ingress.PRIMARY, ingress.current)
    // With a fallback configured, the same failure returns true, switches to FALLBACK and bumps
    // the epoch to 1.
    assertTrue(ingress.failed(Ingress.PRIMARY, fallbackConfigured = true, nowMs = 2))
    assertEquals(Ingress.FALLBACK to 1, ingress.current to ingress.epoch)
    assertFalse(ingress.failed(Ingress.PRIMARY, true, 3)) // a late failure of the arm already left
    // The unreachable-since time keeps the first failure's timestamp, 1, rather than 2 or 3.
    assertEquals(1L, ingress.primaryUnreachableSinceMs)
    ingress.returnPending = true
    // Here beginReturn runs with returnPending set; it goes back to PRIMARY, bumps the epoch to 2,
    // counts one alternation and clears the flag.
    ingress.beginReturn(4)
    assertEquals(listOf(Ingress.PRIMARY, 2, 1, false), listOf(ingress.current, ingress.epoch, ingress.alternations, ingress.returnPending))
    // Reaching the primary clears both the alternation count and the unreachable-since time.
    ingress.reached(Ingress.PRIMARY)
    assertEquals(0, ingress.alternations)
    assertNull(ingress.primaryUnreachableSinceMs)
  }

  @Test
  fun aLossBecomesOneEntryWithItsFailoverAndControlFacts() {
    val tracker = LossTracker { "e1" }
    val wifi = NetReport("wifi", null, null, false)
    // With no loss open, connecting yields no entry.
    assertNull(tracker.connected(Ingress.PRIMARY, 5))
    // The loss opens with the network already "none", and the second argument, Wi-Fi, is what ends
    // up as the entry's lostNet.
    tracker.sessionLost(LossFacts(NetReport("none", null, null, false), false), wifi)
    assertFalse(tracker.dial(Ingress.PRIMARY, DialOutcome.Unreachable("dns"), online = false, bothDown = false, fallbackConfigured = true))
    // The second primary failure, "refused", replaces "dns" as the recorded primaryFailure.
    assertFalse(tracker.dial(Ingress.PRIMARY, DialOutcome.Unreachable("refused"), true, false, true))
    // The fallback dial returns true once both ingresses are down, and it marks the fallback as
    // tried but not reached.
    assertTrue(tracker.dial(Ingress.FALLBACK, DialOutcome.Unreachable("tls"), true, true, true))
    tracker.controlResult(true, false, "connect_timeout")
    // The entry is read from a fresh tracker restored from the first tracker's JSON, so the open
    // loss and every fact recorded so far must survive serialization.
    val restored = LossTracker { "e1" }.apply { restore(tracker.toJson()) }
    val entry = restored.connected(Ingress.PRIMARY, Long.MAX_VALUE)!!
    assertEquals(FaultCause.NETWORK_OFF, entry.cause)
    assertEquals(wifi, entry.lostNet)
    assertEquals("refused", entry.primaryFailure)
    assertEquals(listOf(true, false, true, false, "connect_timeout"),
      listOf(entry.fallbackTried, entry.fallbackReached, entry.controlTried, entry.controlPassed, entry.controlFailureClass))
    // The entry also round-trips through its own JSON unchanged.
    assertEquals(entry, FaultEntry.fromJson(entry.toJson()))
    // Connecting closes the loss, so the restored tracker is no longer open.
    assertFalse(restored.isOpen)
  }

  @Test
  fun anOpenLossSurvivesARestartThatFirstHearsAControlResult() {
    // An in-memory Store whose fields outlive each recorder, so building a second recorder over it
    // acts like a process restart.
    val store = object : FaultLogRecorder.Store {
      override var openLoss: String? = null
      override var queue: String? = null
      override var lastAlive: String? = null
      override var controlHosts: String? = null
    }
    val facts = LossFacts(NetReport("wifi", null, null, false), false)
    // Each call builds a new recorder over the same store, so only what the first recorder wrote
    // is carried over.
    fun recorder() = FaultLogRecorder(store, { true }, { facts }, { 0L }, System::currentTimeMillis, { "e1" })
    recorder().sessionLost(null)
    val restarted = recorder()
    // The restarted recorder hears a control result before any session event, and the loss loaded
    // from the store must still be open afterwards.
    restarted.controlResult(null)
    restarted.sessionOpened(Ingress.PRIMARY)
    // Opening the session closes that loss into exactly one pending entry.
    assertEquals(1, restarted.getPending())
  }

  @Test
  fun aFullWindowIsFreeOnlyOnceFewerWalksThanTheCapRemain() {
    val cap = AutoRecheckSchedule.MAX_WALKS_PER_WINDOW
    // The walks are cap + 2 timestamps spaced 1,000 ms apart, and now is the newest of them.
    val walks = (1..cap + 2).map { it * 1000L }
    val state = AutoRecheckSchedule.State(PowPath.NONE, AutoRecheckSchedule.ReasonClass.QUOTA, 0, null, null, walks,
      AutoRecheckSchedule.LastAnswer.Landed, 0, false, null, nowMs = walks.last())
    // With cap + 2 walks, fewer than the cap remain only after three have aged out, which leaves
    // cap − 1, so the window frees when walks[2] is WINDOW_MS old.
    assertEquals(AutoRecheckSchedule.Decision.At(walks[2] + AutoRecheckSchedule.WINDOW_MS, "cap"), AutoRecheckSchedule.next(state))
  }

  @Test
  fun heartbeatFramesChecksumAndSignature() {
    val ping = WireCodec.encodeHeartbeatPing(0x0102030405060708)
    // The ping is two header bytes followed by the 8-byte value in big-endian order.
    assertArrayEquals(byteArrayOf(0, 1, 1, 2, 3, 4, 5, 6, 7, 8), ping)
    val hmac = ByteArray(32) { it.toByte() }
    // The pong is its own two header bytes, the echoed 8-byte value, a 32-byte HMAC and two
    // trailing bytes: 44 bytes in all.
    val pong = byteArrayOf(0, 5) + ping.copyOfRange(2, 10) + hmac + byteArrayOf(3, 7)
    assertEquals(WireCodec.HeartbeatPong(0x0102030405060708, hmac, 3, 7), WireCodec.parseHeartbeatPong(pong))
    // The frame has the same 44 bytes but carries the ping's header, so it does not parse as a
    // pong.
    assertNull(WireCodec.parseHeartbeatPong(byteArrayOf(0, 1) + pong.copyOfRange(2, 44)))

    val input = WireCodec.checksumInput(WireCodec.uuidToBytes("7c8d9e0f-1a2b-4c3d-9e4f-5a6b7c8d9e0f"), WireCodec.uuidToBytes("0b6f5a4e-1c2d-4e3f-8a9b-0c1d2e3f4a5b"), "0xAB12", 1, hmac)
    // Two 16-byte UUIDs, the hex value, the counter and the 32-byte HMAC come to 104 bytes.
    assertEquals(104, input.size)
    // The hex string becomes the raw bytes 0xAB 0x12 at offsets 62–63, and its 0x prefix is not
    // encoded.
    assertArrayEquals(byteArrayOf(0xab.toByte(), 0x12), input.copyOfRange(62, 64))
    // A DER signature becomes the 64 raw bytes the validation body takes, and still verifies.
    val keys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
    val checksum = WireCodec.sha256(input)
    // NONEwithECDSA signs the checksum bytes as given, without hashing them again.
    val der = Signature.getInstance("NONEwithECDSA").run { initSign(keys.private); update(checksum); sign() }
    val raw = WireCodec.derToRawSignature(der)
    // The 96 bytes equal the 32-byte SHA-256 checksum plus the 64-byte signature.
    assertEquals(96, WireCodec.validationBody(checksum, raw).size)
    // Converting back with FfCrypto.rawToDerSignature and verifying shows that the raw form loses
    // nothing.
    assertTrue(Signature.getInstance("NONEwithECDSA").run { initVerify(keys.public); update(checksum); verify(FfCrypto.rawToDerSignature(raw)) })
  }

  @Test
  fun entropyAndFaultFindingFramesKeepTheirExactShapes() {
    val token = byteArrayOf(9, 9)
    val control = byteArrayOf(0, 4, 1, 0x10, 0, 0, 0, 60, 1, 0, 2) + token
    // The control frame is an 11-byte fixed part followed by the token, which is returned as the
    // frame's trailing bytes.
    assertEquals(WireCodec.EntropyControl(60, true, token), WireCodec.parseEntropyControl(control))
    // One extra trailing byte makes the parse return null, so frame lengths must match exactly.
    assertNull(WireCodec.parseEntropyControl(control + 0))
    // The size is a 6-byte fixed part, the 2-byte token and the 32-byte contribution.
    assertEquals(6 + 2 + 32, WireCodec.encodeEntropyContribution(token, ByteArray(32)).size)
    assertArrayEquals(byteArrayOf(0, 4, 1, 2), WireCodec.encodeEntropyStop())

    // netState can return null, and the !! asserts that it does not for this report.
    val frame = FaultFindingWire.netState(NetReport("cellular", "5g", true, false), 7)!!
    val parsed = FaultFindingWire.parse(frame)!!
    assertEquals(FaultFindingWire.KIND_NET_STATE, parsed.kind)
    // The payload is JSON text with the report under "net", which FaultLogJson.net reads back into
    // an equal NetReport.
    val net = JSONObject(String(parsed.payload)).getJSONObject("net")
    assertEquals(NetReport("cellular", "5g", true, false), FaultLogJson.net(net))
    // A results frame one byte over 16 KiB is refused with null.
    assertNull(FaultFindingWire.encode(FaultFindingWire.KIND_RESULTS, ByteArray(16 * 1024 + 1)))
    // A 64 KiB fault-log payload is accepted and gains a 4-byte header.
    assertEquals(4 + 64 * 1024, FaultFindingWire.encode(FaultFindingWire.KIND_FAULT_LOG, ByteArray(64 * 1024))!!.size)
  }

  @Test
  fun aTaskKeepsItsUnreadableChecksByIdAndTheGateRefusesReplays() {
    val task = FfTask.parse(("""{"v":1,"task_id":"t","device_id":"D","expires_at_ms":1000,"checks":[""" +
      """{"check_id":"a","type":"tcp","host":"h","port":1},{"check_id":"b","type":"ftp","host":"h"}]}""").toByteArray())!!
    // Check "b" has an unknown type, so it is left out of checks and kept only by its id.
    assertEquals(listOf("a"), task.checks.map { it.checkId })
    assertEquals(listOf("b"), task.unreadableCheckIds.toList())
    // Version 2 is refused outright.
    assertNull(FfTask.parse("""{"v":2,"task_id":"t","device_id":"D","expires_at_ms":1000}""".toByteArray()))
    val gate = FfTaskGate()
    assertEquals(FfTaskGate.Verdict.WRONG_DEVICE, gate.admit(task, "E", 0))
    // Device "E" is refused for task device "D" but "d" runs, so the device comparison ignores
    // case.
    assertEquals(FfTaskGate.Verdict.RUN, gate.admit(task, "d", 0))
    // Admitting the same task again on the same gate is a replay.
    assertEquals(FfTaskGate.Verdict.REPLAY, gate.admit(task, "d", 1))
    // A fresh gate keeps the replay record out of this check; one millisecond past expires_at_ms
    // plus the grace is EXPIRED.
    assertEquals(FfTaskGate.Verdict.EXPIRED, FfTaskGate().admit(task, "d", 1000 + FfTaskGate.EXPIRY_GRACE_MS + 1))
  }
}
