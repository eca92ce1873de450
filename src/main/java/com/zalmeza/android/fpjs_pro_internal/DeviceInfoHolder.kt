package com.zalmeza.android.fpjs_pro_internal

import org.json.JSONObject

/**
 * What IntResultMapper and ErrorResultMapper read: a count that may be missing, and an info record
 * that is reported as JSON text.
 */
class DeviceInfoHolder(val count: Int?) {

    class Info(val values: Map<String, Any?>) {

        companion object {
            /**
             * Null when the values cannot be written as JSON.
             */
            @JvmStatic
            fun toJson(info: Info): String? =
                try {
                    JSONObject(info.values).toString()
                } catch (e: Exception) {
                    null
                }
        }
    }
}
