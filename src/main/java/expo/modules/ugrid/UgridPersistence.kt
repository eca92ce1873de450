package expo.modules.ugrid

import android.content.Context
import android.content.SharedPreferences

/**
 * Persists the Ugrid settings (opt-in toggle, config) and the keystore-wrapped device key.
 * The device key is stored only keystore-wrapped.
 */
class UgridPersistence(context: Context) {
    private val prefs: SharedPreferences = context.applicationContext
        .getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun saveConfig(cfg: UgridConfig) { prefs.edit().putString(KEY_CONFIG, cfg.toJson().toString()).apply() }
    fun loadConfig(): UgridConfig? = prefs.getString(KEY_CONFIG, null)?.let(UgridConfig::fromJson)

    fun setEnabled(enabled: Boolean) { prefs.edit().putBoolean(KEY_ENABLED, enabled).apply() }
    fun isEnabled(): Boolean = prefs.getBoolean(KEY_ENABLED, false)

    fun saveDeviceKey(enrolmentId: String, keyB64: String) {
        // The wrapped key and its enrolment id are written in one edit so they commit together.
        // apply() writes asynchronously.
        prefs.edit()
            .putString(KEY_DEVICE_KEY, UgridKeystore.wrap(keyB64.toByteArray(Charsets.UTF_8)))
            .putString(KEY_DEVICE_KEY_ENROLMENT, enrolmentId)
            .apply()
    }

    fun loadDeviceKey(enrolmentId: String): String? {
        // The key is bound to the enrolment it was saved for. A different id returns null even
        // when a wrapped key exists. A null result from unwrap also yields null.
        if (prefs.getString(KEY_DEVICE_KEY_ENROLMENT, null) != enrolmentId) return null
        val wrapped = prefs.getString(KEY_DEVICE_KEY, null) ?: return null
        return UgridKeystore.unwrap(wrapped)?.let { String(it, Charsets.UTF_8) }
    }

    /**
     * Does a full unwrap, so an entry that fails to unwrap counts as absent.
     */
    fun hasDeviceKey(enrolmentId: String): Boolean = loadDeviceKey(enrolmentId) != null

    fun clearDeviceKey() {
        prefs.edit().remove(KEY_DEVICE_KEY).remove(KEY_DEVICE_KEY_ENROLMENT).apply()
    }

    /**
     * The keystore-wrapped enrolment token, held in the same Keystore as the device key and never stored
     * in plaintext.
     */
    fun saveEnrolmentToken(token: String) {
        prefs.edit().putString(KEY_ENROLMENT_TOKEN, UgridKeystore.wrap(token.toByteArray(Charsets.UTF_8))).apply()
    }

    fun loadEnrolmentToken(): String? {
        val wrapped = prefs.getString(KEY_ENROLMENT_TOKEN, null) ?: return null
        return UgridKeystore.unwrap(wrapped)?.let { String(it, Charsets.UTF_8) }
    }

    fun clearEnrolmentToken() { prefs.edit().remove(KEY_ENROLMENT_TOKEN).apply() }

    /**
     * Persist the monthly relay-byte count. A different period is written unconditionally, resetting the
     * count; within one period a total no larger than the stored one is ignored.
     */
    fun saveMonthlyUsage(usage: UgridMonthlyUsage) {
        val existing = loadMonthlyUsage()
        // Within one period the count only grows, compared by exact string equality. With ("p",
        // 500) stored, saving ("p", 400) is ignored, while ("q", 10) overwrites it and resets the
        // count.
        if (existing != null && existing.period == usage.period && usage.bytes <= existing.bytes) return
        prefs.edit()
            .putString(KEY_MONTHLY_PERIOD, usage.period)
            .putLong(KEY_MONTHLY_BYTES, usage.bytes)
            .apply()
    }

    /** The stored monthly usage, or null when none has been saved. */
    fun loadMonthlyUsage(): UgridMonthlyUsage? {
        val period = prefs.getString(KEY_MONTHLY_PERIOD, null) ?: return null
        // If the period exists but bytes are missing, the count defaults to 0.
        return UgridMonthlyUsage(period, prefs.getLong(KEY_MONTHLY_BYTES, 0L))
    }

    /** Wipes all stored settings and the keystore. */
    fun wipeAll() {
        // Prefs are cleared first. The keystore is then wiped separately, since clear() only
        // affects this preferences file.
        prefs.edit().clear().apply()
        UgridKeystore.wipe()
    }

    private companion object {
        const val PREFS = "expo.modules.ugrid"
        const val KEY_CONFIG = "config"
        const val KEY_ENABLED = "enabled"
        const val KEY_DEVICE_KEY = "deviceKey.wrapped"
        const val KEY_DEVICE_KEY_ENROLMENT = "deviceKey.enrolmentId"
        const val KEY_ENROLMENT_TOKEN = "enrolmentToken.wrapped"
        const val KEY_MONTHLY_PERIOD = "monthly.period"
        const val KEY_MONTHLY_BYTES = "monthly.bytes"
    }
}
