/*
 * Reports whether a location is flagged as mocked, with false when the check yields no value.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.location.Location
import android.os.Build

fun isMockLocation(location: Location) : Boolean {

    val resolveMockLocationFlag = safeWithTimeout {
        // Below Android S only isFromMockProvider exists, so isMock is read from S on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            location.isFromMockProvider
        } else {
            location.isMock
        }
    }.getValueOrDefault(false)

    return resolveMockLocationFlag
}
