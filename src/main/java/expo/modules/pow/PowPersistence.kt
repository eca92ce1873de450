/*
 * Keeps module state across restarts in one private SharedPreferences file: the last version code,
 * the landing outcome, auto-recheck bookkeeping, recheck attempts, task and fault-finding
 * settings, fault-log rows, a per-host DNS cache, app context JSON and the configuration needed to
 * restart. Every write goes through Editor.apply(), which updates the in-memory values at once and
 * writes to disk in the background. Most clear methods remove the rows their matching save method
 * writes. Missing values use fixed defaults: 0 for unset times and counts, -1 for an absent retry
 * delay, and a removed row for a null string.
 */
package expo.modules.pow

import android.content.Context

class PowPersistence(context: Context) {
  /**
   * Every key in the companion shares this one file, so a key string can never be reused for a
   * second meaning.
   */
  private val prefs = context.getSharedPreferences("pow_v3_state", Context.MODE_PRIVATE)

  fun saveVersionCode(code: Int) {
    prefs.edit().putInt(KEY_LAST_VERSION_CODE, code).apply()
  }

  /**
   * Returns 0 when no code has been saved yet.
   */
  fun lastVersionCode(): Int = prefs.getInt(KEY_LAST_VERSION_CODE, 0)

  /**
   * Passing null to putString removes that row, so a null trust tier or reason is read back as
   * null by loadLanding.
   */
  fun saveLanding(landing: Landing) {
    prefs.edit()
      .putString(KEY_PATH, landing.path.wire)
      .putString(KEY_TIER, landing.trustTier?.wire)
      .putString(KEY_REASON, landing.downgradeReason)
      .putBoolean(KEY_TERMINAL, landing.downgradeTerminal)
      .putString(KEY_PATH2_REASON, landing.path2Reason)
      .putBoolean(KEY_PATH2_TERMINAL, landing.path2Terminal)
      .apply()
  }

  fun loadLanding(): Landing? {
    // The path row alone decides whether a landing exists: if it is missing or unparseable, null
    // is returned even when the other landing rows are still stored.
    val path = PowPath.fromWire(prefs.getString(KEY_PATH, null)) ?: return null
    return Landing(
      path,
      PowTrustTier.fromWire(prefs.getString(KEY_TIER, null)),
      prefs.getString(KEY_REASON, null),
      prefs.getBoolean(KEY_TERMINAL, false),
      prefs.getString(KEY_PATH2_REASON, null),
      prefs.getBoolean(KEY_PATH2_TERMINAL, false),
    )
  }

  /**
   * Removes all six landing rows in one edit, so loadLanding cannot see some of them without the
   * others.
   */
  fun clearLanding() {
    prefs.edit()
      .remove(KEY_PATH)
      .remove(KEY_TIER)
      .remove(KEY_REASON)
      .remove(KEY_TERMINAL)
      .remove(KEY_PATH2_REASON)
      .remove(KEY_PATH2_TERMINAL)
      .apply()
  }

  fun saveReprobePending(pending: Boolean) {
    prefs.edit().putBoolean(KEY_REPROBE_PENDING, pending).apply()
  }

  fun reprobePending(): Boolean = prefs.getBoolean(KEY_REPROBE_PENDING, false)

  /**
   * Each field falls back to 0 when its row is absent, so a never-saved book reads as time 0,
   * count 0, version 0.
   */
  fun loadAutoRecheck(): AutoRecheckPolicy.Book =
    AutoRecheckPolicy.Book(
      lastAtMs = prefs.getLong(KEY_AUTO_RECHECK_AT, 0L),
      count = prefs.getInt(KEY_AUTO_RECHECK_COUNT, 0),
      versionCode = prefs.getInt(KEY_AUTO_RECHECK_VERSION, 0),
    )

  fun saveAutoRecheck(book: AutoRecheckPolicy.Book) {
    prefs.edit()
      .putLong(KEY_AUTO_RECHECK_AT, book.lastAtMs)
      .putInt(KEY_AUTO_RECHECK_COUNT, book.count)
      .putInt(KEY_AUTO_RECHECK_VERSION, book.versionCode)
      .apply()
  }

  fun clearAutoRecheck() {
    prefs.edit()
      .remove(KEY_AUTO_RECHECK_AT)
      .remove(KEY_AUTO_RECHECK_COUNT)
      .remove(KEY_AUTO_RECHECK_VERSION)
      .remove(KEY_REPROBE_PENDING)
      .apply()
    // Runs as a second edit after the first one, with keepWalks false, so the walk history is
    // wiped along with the book, the reprobe flag and the run rows.
    clearAutoRecheckRun(keepWalks = false)
  }

  data class AutoRecheckRun(
    val walkTimesMs: List<Long>,
    val lastAnswerKind: String?,
    val lastAnswerRetryMs: Long?,
    val lastAnswerAtMs: Long,
    val stoppedUntilManual: Boolean,
    val noneSinceMs: Long,
    val unlandedKeyAtMs: Long,
  )

  fun loadAutoRecheckRun(): AutoRecheckRun {
    /**
     * Walk times are stored comma-joined; any piece that does not parse is dropped, so "100,
     * x,200" loads as [100, 200] and a missing row loads as an empty list.
     */
    val walks =
      prefs.getString(KEY_AR_WALKS, null)
        ?.split(',')
        ?.mapNotNull { it.trim().toLongOrNull() }
        .orEmpty()
    /**
     * -1 is the stored marker for "no retry delay"; any negative value reads back as null, so a
     * saved delay of -5 is also lost.
     */
    val retry = prefs.getLong(KEY_AR_ANSWER_RETRY_MS, -1L).let { if (it >= 0) it else null }
    return AutoRecheckRun(
      walkTimesMs = walks,
      lastAnswerKind = prefs.getString(KEY_AR_ANSWER_KIND, null),
      lastAnswerRetryMs = retry,
      lastAnswerAtMs = prefs.getLong(KEY_AR_ANSWER_AT, 0L),
      stoppedUntilManual = prefs.getBoolean(KEY_AR_STOPPED, false),
      noneSinceMs = prefs.getLong(KEY_AR_NONE_SINCE, 0L),
      unlandedKeyAtMs = prefs.getLong(KEY_AR_UNLANDED_KEY_AT, 0L),
    )
  }

  fun saveAutoRecheckWalks(walkTimesMs: List<Long>) {
    // An empty list is stored as "", which loads back as an empty list because the single empty
    // piece fails toLongOrNull.
    prefs.edit().putString(KEY_AR_WALKS, walkTimesMs.joinToString(",")).apply()
  }

  /**
   * A null kind removes its row, and a null delay is written as the -1 marker.
   */
  fun saveAutoRecheckAnswer(kind: String?, retryAfterMs: Long?, atMs: Long) {
    prefs.edit()
      .putString(KEY_AR_ANSWER_KIND, kind)
      .putLong(KEY_AR_ANSWER_RETRY_MS, retryAfterMs ?: -1L)
      .putLong(KEY_AR_ANSWER_AT, atMs)
      .apply()
  }

  fun saveAutoRecheckStopped(stopped: Boolean) {
    prefs.edit().putBoolean(KEY_AR_STOPPED, stopped).apply()
  }

  /**
   * Only the first timestamp sticks: saveNoneSince(1000) followed by saveNoneSince(2000) leaves
   * 1000 until clearAutoRecheckRun removes the row. Saving 0 leaves the row looking unset.
   */
  fun saveNoneSince(atMs: Long) {
    if (prefs.getLong(KEY_AR_NONE_SINCE, 0L) == 0L) {
      prefs.edit().putLong(KEY_AR_NONE_SINCE, atMs).apply()
    }
  }

  fun saveUnlandedKeyAt(atMs: Long) {
    prefs.edit().putLong(KEY_AR_UNLANDED_KEY_AT, atMs).apply()
  }

  /**
   * With the default keepWalks true the walk history survives while every other run row is
   * removed. The block with the keepWalks check is Kotlin's scope function on the editor, not the
   * editor's apply.
   */
  fun clearAutoRecheckRun(keepWalks: Boolean = true) {
    prefs.edit()
      .apply { if (!keepWalks) remove(KEY_AR_WALKS) }
      .remove(KEY_AR_ANSWER_KIND)
      .remove(KEY_AR_ANSWER_RETRY_MS)
      .remove(KEY_AR_ANSWER_AT)
      .remove(KEY_AR_STOPPED)
      .remove(KEY_AR_NONE_SINCE)
      .remove(KEY_AR_UNLANDED_KEY_AT)
      .apply()
  }

  data class RecheckState(val attempts: Int, val lastAttemptAtMs: Long)

  fun saveRecheck(state: RecheckState) {
    prefs.edit()
      .putInt(KEY_RECHECK_ATTEMPTS, state.attempts)
      .putLong(KEY_RECHECK_LAST_AT, state.lastAttemptAtMs)
      .apply()
  }

  /**
   * Both values default to 0 when never saved.
   */
  fun loadRecheck(): RecheckState =
    RecheckState(prefs.getInt(KEY_RECHECK_ATTEMPTS, 0), prefs.getLong(KEY_RECHECK_LAST_AT, 0L))

  fun clearRecheck() {
    prefs.edit().remove(KEY_RECHECK_ATTEMPTS).remove(KEY_RECHECK_LAST_AT).apply()
  }

  data class TaskToggles(val entropyEnabled: Boolean, val faultFindingEnabled: Boolean)

  /**
   * Writes the same fault-finding enable row as saveFaultFindingEnabled, so whichever call runs
   * last sets it.
   */
  fun saveTaskToggles(toggles: TaskToggles) {
    prefs.edit()
      .putBoolean(KEY_ENTROPY_ENABLED, toggles.entropyEnabled)
      .putBoolean(KEY_FAULT_FINDING_ENABLED, toggles.faultFindingEnabled)
      .apply()
  }

  // Passes the stored enable row (null when it was never written) together with the
  // extended-telemetry flag.
  fun loadFaultFindingEnabled(): Boolean =
    FaultFindingSettings.storedEnabled(
      own =
        if (prefs.contains(KEY_FAULT_FINDING_ENABLED)) {
          prefs.getBoolean(KEY_FAULT_FINDING_ENABLED, false)
        } else {
          null
        },
      legacyExtendedTelemetry = prefs.getBoolean(KEY_EXTENDED_TELEMETRY_ENABLED, false),
    )

  fun saveFaultFindingEnabled(enabled: Boolean) {
    prefs.edit().putBoolean(KEY_FAULT_FINDING_ENABLED, enabled).apply()
  }

  /**
   * The fault-finding flag goes through loadFaultFindingEnabled, not a direct read, so it resolves
   * the same way as in loadFaultFindingSettings.
   */
  fun loadTaskToggles(): TaskToggles = TaskToggles(
    entropyEnabled = prefs.getBoolean(KEY_ENTROPY_ENABLED, false),
    faultFindingEnabled = loadFaultFindingEnabled(),
  )

  // Revoking consent (consented true→false) discards the queue and the open loss-event
  // and increments the withdrawal count.
  fun saveFaultFindingSettings(settings: FaultFindingSettings) {
    // Earlier consent is read from storage before the edit, so revocation is detected against what
    // was stored, not against the caller's values.
    val wasConsented = prefs.getBoolean(KEY_FAULT_FINDING_CONSENTED, false)
    val editor = prefs.edit()
      .putBoolean(KEY_FAULT_FINDING_CONSENTED, settings.consented)
      .putString(KEY_FAULT_FINDING_DATA_MODE, settings.dataMode.wire)
    // Example: stored consent true and withdrawals 2, then saving consented false removes the
    // queue and open loss and stores 3. Saving false again changes neither, because wasConsented
    // is now false.
    if (wasConsented && !settings.consented) {
      editor.remove(KEY_FF_QUEUE)
      editor.remove(KEY_FF_OPEN_LOSS)
      editor.putInt(KEY_FF_WITHDRAWALS, prefs.getInt(KEY_FF_WITHDRAWALS, 0) + 1)
    }
    editor.apply()
  }

  /**
   * The enabled flag is not written by saveFaultFindingSettings; it comes from the separate enable
   * row.
   */
  fun loadFaultFindingSettings(): FaultFindingSettings = FaultFindingSettings(
    consented = prefs.getBoolean(KEY_FAULT_FINDING_CONSENTED, false),
    dataMode = FaultFindingDataMode.fromWire(prefs.getString(KEY_FAULT_FINDING_DATA_MODE, null)),
    enabled = loadFaultFindingEnabled(),
  )

  /**
   * The meter is kept as a JSON string; a missing row passes null to FfDataMeter.fromJson.
   */
  fun loadFaultFindingDataMeter(): FfDataMeter? =
    FfDataMeter.fromJson(prefs.getString(KEY_FF_DATA_METER, null))

  fun saveFaultFindingDataMeter(meter: FfDataMeter) {
    prefs.edit().putString(KEY_FF_DATA_METER, meter.toJson().toString()).apply()
  }

  // Fault-log storage backed by the same preferences; writing null removes the row.
  val faultLogStore: FaultLogRecorder.Store = object : FaultLogRecorder.Store {
    // Each property setter is its own edit, so setting queue and openLoss together takes two
    // separate writes.
    override var openLoss: String?
      get() = prefs.getString(KEY_FF_OPEN_LOSS, null)
      set(value) { prefs.edit().apply { if (value == null) remove(KEY_FF_OPEN_LOSS) else putString(KEY_FF_OPEN_LOSS, value) }.apply() }
    override var queue: String?
      get() = prefs.getString(KEY_FF_QUEUE, null)
      set(value) { prefs.edit().apply { if (value == null) remove(KEY_FF_QUEUE) else putString(KEY_FF_QUEUE, value) }.apply() }
    override var lastAlive: String?
      get() = prefs.getString(KEY_FF_LAST_ALIVE, null)
      set(value) { prefs.edit().apply { if (value == null) remove(KEY_FF_LAST_ALIVE) else putString(KEY_FF_LAST_ALIVE, value) }.apply() }
    override var controlHosts: String?
      get() = prefs.getString(KEY_FF_CONTROL_HOSTS, null)
      set(value) { prefs.edit().apply { if (value == null) remove(KEY_FF_CONTROL_HOSTS) else putString(KEY_FF_CONTROL_HOSTS, value) }.apply() }
    // Read-only here; the count changes only in saveFaultFindingSettings when consent is
    // withdrawn.
    override val withdrawals: Int
      get() = prefs.getInt(KEY_FF_WITHDRAWALS, 0)
  }

  // Resolved addresses per host, stored comma-separated.
  val dnsCache: DnsCacheStore = object : DnsCacheStore {
    override fun load(hostname: String): List<String> =
      prefs.getString(KEY_DNS_CACHE_PREFIX + hostname, null)
        ?.split(',')
        ?.map { it.trim() }
        ?.filter { it.isNotEmpty() }
        .orEmpty()
    // Overwrites the host's whole row; an empty list is stored as "" and loads back as empty.
    override fun save(hostname: String, addresses: List<String>) {
      prefs.edit()
        .putString(KEY_DNS_CACHE_PREFIX + hostname, addresses.joinToString(","))
        .apply()
    }
  }

  fun saveAppContext(context: PowAppContext) {
    prefs.edit().putString(KEY_APP_CONTEXT, context.toJson().toString()).apply()
  }

  fun loadAppContext(): PowAppContext? =
    PowAppContext.fromJsonString(prefs.getString(KEY_APP_CONTEXT, null))

  /**
   * Null optional hosts, root keys or fingerprint values remove their rows through
   * putString(null). The license is stored as its JSON text.
   */
  fun saveRestartConfig(config: PowConfig) {
    prefs.edit()
      .putString(KEY_USER_ID, config.userId)
      .putString(KEY_DEVICE_ID, config.deviceId)
      .putString(KEY_LICENSE, config.license.toJson().toString())
      .putString(KEY_SWITCH_HOST, config.switchHost)
      .putString(KEY_VALIDATION_HOST, config.validationHost)
      .putString(KEY_SWITCH_FALLBACK_HOST, config.switchFallbackHost)
      .putString(KEY_VALIDATION_FALLBACK_HOST, config.validationFallbackHost)
      .putString(KEY_FF_ROOT_KEYS, config.ffRootKeys)
      .putString(KEY_FP_API_KEY, config.fingerprintApiKey)
      .putString(KEY_FP_ENDPOINT_URL, config.fingerprintEndpointUrl)
      .apply()
  }

  // Null when a required row is missing or the license does not parse.
  // The bearer token is not stored and is left blank.
  fun loadRestartConfig(): PowConfig? {
    val userId = prefs.getString(KEY_USER_ID, null) ?: return null
    val deviceId = prefs.getString(KEY_DEVICE_ID, null) ?: return null
    val switchHost = prefs.getString(KEY_SWITCH_HOST, null) ?: return null
    val validationHost = prefs.getString(KEY_VALIDATION_HOST, null) ?: return null
    val license = PowLicense.fromJsonString(prefs.getString(KEY_LICENSE, null)) ?: return null
    return PowConfig(
      userId = userId,
      deviceId = deviceId,
      userJwt = "",
      license = license,
      switchHost = switchHost,
      validationHost = validationHost,
      switchFallbackHost = prefs.getString(KEY_SWITCH_FALLBACK_HOST, null)?.takeIf { it.isNotBlank() },
      validationFallbackHost = prefs.getString(KEY_VALIDATION_FALLBACK_HOST, null)?.takeIf { it.isNotBlank() },
      ffRootKeys = prefs.getString(KEY_FF_ROOT_KEYS, null)?.takeIf { it.isNotBlank() },
      fingerprintApiKey = prefs.getString(KEY_FP_API_KEY, null),
      fingerprintEndpointUrl = prefs.getString(KEY_FP_ENDPOINT_URL, null),
    )
  }

  /**
   * Removes the same ten rows that saveRestartConfig writes.
   */
  fun clearRestartConfig() {
    prefs
      .edit()
      .remove(KEY_USER_ID)
      .remove(KEY_DEVICE_ID)
      .remove(KEY_LICENSE)
      .remove(KEY_SWITCH_HOST)
      .remove(KEY_VALIDATION_HOST)
      .remove(KEY_SWITCH_FALLBACK_HOST)
      .remove(KEY_FF_ROOT_KEYS)
      .remove(KEY_VALIDATION_FALLBACK_HOST)
      .remove(KEY_FP_API_KEY)
      .remove(KEY_FP_ENDPOINT_URL)
      .apply()
  }

  /**
   * The path2 fields have defaults, so a Landing can be built without them.
   */
  data class Landing(
    val path: PowPath,
    val trustTier: PowTrustTier?,
    val downgradeReason: String?,
    val downgradeTerminal: Boolean,
    val path2Reason: String? = null,
    val path2Terminal: Boolean = false,
  )

  /**
   * Renaming any key string here means rows already saved under the old key are no longer read or
   * cleared.
   */
  private companion object {
    const val KEY_LAST_VERSION_CODE = "app.lastVersionCode"
    const val KEY_PATH = "landing.path"
    const val KEY_TIER = "landing.trustTier"
    const val KEY_REASON = "landing.downgradeReason"
    const val KEY_TERMINAL = "landing.downgradeTerminal"
    const val KEY_PATH2_REASON = "landing.path2Reason"
    const val KEY_PATH2_TERMINAL = "landing.path2Terminal"
    const val KEY_REPROBE_PENDING = "reprobe.pending"

    const val KEY_AUTO_RECHECK_AT = "autoRecheck.atMs"
    const val KEY_AUTO_RECHECK_COUNT = "autoRecheck.count"
    const val KEY_AUTO_RECHECK_VERSION = "autoRecheck.versionCode"

    const val KEY_AR_WALKS = "autoRecheck.walks"
    const val KEY_AR_ANSWER_KIND = "autoRecheck.answerKind"
    const val KEY_AR_ANSWER_RETRY_MS = "autoRecheck.answerRetryMs"
    const val KEY_AR_ANSWER_AT = "autoRecheck.answerAtMs"
    const val KEY_AR_STOPPED = "autoRecheck.stoppedUntilManual"
    const val KEY_AR_NONE_SINCE = "autoRecheck.noneSinceMs"
    const val KEY_AR_UNLANDED_KEY_AT = "autoRecheck.unlandedKeyAtMs"

    const val KEY_RECHECK_ATTEMPTS = "recheck.attempts"
    const val KEY_RECHECK_LAST_AT = "recheck.lastAttemptAtMs"

    const val KEY_USER_ID = "config.userId"
    const val KEY_DEVICE_ID = "config.deviceId"
    const val KEY_LICENSE = "config.licenseJson"
    const val KEY_SWITCH_HOST = "config.switchHost"
    const val KEY_VALIDATION_HOST = "config.validationHost"
    const val KEY_SWITCH_FALLBACK_HOST = "config.switchFallbackHost"
    const val KEY_VALIDATION_FALLBACK_HOST = "config.validationFallbackHost"
    const val KEY_FP_API_KEY = "config.fingerprintApiKey"
    const val KEY_FP_ENDPOINT_URL = "config.fingerprintEndpointUrl"
    const val KEY_ENTROPY_ENABLED = "tasks.entropyEnabled"
    /**
     * Only read, as the fallback input to the fault-finding enable check; nothing here writes it.
     */
    const val KEY_EXTENDED_TELEMETRY_ENABLED = "tasks.extendedTelemetryEnabled"
    const val KEY_FAULT_FINDING_ENABLED = "faultFinding.enabled"
    const val KEY_FAULT_FINDING_CONSENTED = "faultFinding.consented"
    const val KEY_FAULT_FINDING_DATA_MODE = "faultFinding.dataMode"
    const val KEY_FF_ROOT_KEYS = "config.ffRootKeys"
    const val KEY_FF_DATA_METER = "faultFinding.dataMeter"
    const val KEY_FF_QUEUE = "faultLog.queue"
    const val KEY_FF_OPEN_LOSS = "faultLog.openLoss"
    const val KEY_FF_LAST_ALIVE = "faultLog.lastAlive"
    const val KEY_FF_CONTROL_HOSTS = "faultLog.controlHosts"
    const val KEY_FF_WITHDRAWALS = "faultLog.withdrawals"
    /**
     * Hostnames are appended directly to this prefix to form each cache row's key.
     */
    const val KEY_DNS_CACHE_PREFIX = "dnsCache."
    const val KEY_APP_CONTEXT = "app.contextJson"
  }
}
