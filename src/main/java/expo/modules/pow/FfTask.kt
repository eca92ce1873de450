package expo.modules.pow

import org.json.JSONObject

/**
 * One server-issued fault-finding task (the TASKS payload once its signature is checked):
 * `{"v":1, "task_id", "device_id", "expires_at_ms", "checks":[FfCheck…], "control":[{host,port}]}`.
 */
data class FfTask(
    val taskId: String,
    val deviceId: String,
    val expiresAtMs: Long,
    val checks: List<FfCheck>,
    val unreadableCheckIds: Collection<String>,
    val control: List<FfControlHost>,
) {
    companion object {
        /** Null unless it is a v1 task with an id, a device and an expiry; unreadable checks are kept by id. */
        fun parse(body: ByteArray): FfTask? = try {
            val o = JSONObject(String(body, Charsets.UTF_8))
            val taskId = o.optString("task_id")
            val deviceId = o.optString("device_id")
            val expires = o.optLong("expires_at_ms", 0)
            if (o.optInt("v", 0) != 1 || taskId.isEmpty() || deviceId.isEmpty() || expires <= 0) null
            else {
                val checks = mutableListOf<FfCheck>()
                val unreadable = mutableListOf<String>()
                val arr = o.optJSONArray("checks")
                for (i in 0 until (arr?.length() ?: 0)) {
                    val c = arr?.optJSONObject(i)
                    val parsed = c?.let { FfCheck.parse(it) }
                    if (parsed != null) checks += parsed
                    else c?.optString("check_id")?.takeIf { it.isNotEmpty() }?.let { unreadable += it.take(36) }
                }
                FfTask(taskId, deviceId, expires, checks, unreadable, FfControlHost.parseList(o.optJSONArray("control")))
            }
        } catch (_: Exception) {
            null
        }
    }
}

/** The device facts a fault-finding task's budget is judged on. */
data class FfDeviceState(
    val net: NetReport,
    val batteryPct: Int?,
    val dataSaverRestricts: Boolean,
    val dataMode: FaultFindingDataMode,
    val usedTodayMb: Double,
)

/** The RESULTS body of one task. */
object FfResultBody {
    fun build(
        task: FfTask,
        startedAtMs: Long,
        endedAtMs: Long,
        net: NetReport,
        control: FfControlCheck.Result?,
        results: List<FfCheckResult>,
    ): String = JSONObject().apply {
        put("v", 1)
        put("task_id", task.taskId)
        put("device_id", task.deviceId)
        put("started_at_ms", startedAtMs)
        put("ended_at_ms", endedAtMs)
        put("net", net.toJson())
        put("control", control?.let {
            JSONObject().put("host", it.host).put("passed", it.passed).put("failure_class", it.failureClass)
                .put("connect_ms", it.connectMs ?: JSONObject.NULL)
        } ?: JSONObject.NULL)
        put("results", org.json.JSONArray().apply { results.forEach { put(it.toJson()) } })
    }.toString()
}
