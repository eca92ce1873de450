/*
 * Turns a JSON array of host and port objects into control hosts, dropping entries that are not
 * objects, whose host is blank after trimming, or whose port is outside 1..65535.
 */
package expo.modules.pow

import org.json.JSONArray

/** One control-plane host. */
data class FfControlHost(val host: String, val port: Int) {
    companion object {
        fun parseList(array: JSONArray?): List<FfControlHost> {
            if (array == null) return emptyList()
            val out = mutableListOf<FfControlHost>()
            for (i in 0 until array.length()) {
                val o = array.optJSONObject(i) ?: continue
                val host = o.optString("host", "").trim()
                val port = o.optInt("port", 0)
                if (host.isNotEmpty() && port in 1..65535) out.add(FfControlHost(host, port))
            }
            return out
        }
    }
}
