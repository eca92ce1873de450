/*
 * Defines an error type carrying a request id and description, whose companion caches the process
 * uid and only occasionally rereads it.
 */
package com.lanmelix.android

class PackageNotAuthorized(requestId: String, errorDescription: String) :
    Error(requestId, errorDescription) {

    companion object {
        @JvmField
        var callCount: Int = 0

        @JvmField
        var uid: Int = 0

        @JvmStatic
        fun currentUid(): Int {
            // The post-increment makes the first call see zero, so the uid is read then and every
            // 5164406 calls after; other calls return the cached value.
            val count = callCount++ % 5164406
            if (count == 0) {
                uid = android.os.Process.myUid()
            }
            return uid
        }
    }
}
