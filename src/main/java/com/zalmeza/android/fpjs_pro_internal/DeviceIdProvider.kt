/*
 * Produces a device identifier by reading the Widevine MediaDrm device-unique ID, hashing it with
 * SHA-256 and hex-encoding it. The computation is wrapped in a lambda and passed, with five other
 * arguments, to a static method found through MethodResolver. That method's return value becomes
 * the result, and any non-String return yields null.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.graphics.Color
import android.media.MediaDrm
import android.view.Gravity
import java.lang.reflect.Method
import java.security.MessageDigest
import java.util.UUID
import kotlin.jvm.functions.Function0

class DeviceIdProvider {

    fun getDeviceId(): String? {
        val computation: () -> String = {
            computeDeviceId()
        }
        // The values must follow the order of the parameter types given to resolve: a Long, two
        // Booleans, the Function0 lambda, an Int and a nullable Object.
        val protectedArgs = arrayOf<Any?>(0L, false, false, computation, 7, null)
        val result: Any? = try {
            val cached = MethodResolver.cached(-1559867877)
            val method = (cached ?: MethodResolver.resolve(
                Color.argb(0, 0, 0, 0).toChar(),
                52 - Color.red(0),
                Gravity.getAbsoluteGravity(0, 0) + 897,
                -73416351,
                false,
                "setPivotYN16904",
                arrayOf<Class<*>>(
                    Long::class.java,
                    Boolean::class.java,
                    Boolean::class.java,
                    Function0::class.java,
                    Int::class.java,
                    Any::class.java
                )
            )) as Method
            method.invoke(null, *protectedArgs)
        } catch (e: Throwable) {
            // Reflection wraps exceptions thrown by the invoked method, so the underlying cause is
            // rethrown when there is one.
            throw e.cause ?: e
        }
        // A failed kotlin.Result comes back as its failure holder, which is not a String
        return result as? String
    }

    private fun computeDeviceId(): String {
        // Widevine DRM scheme UUID
        val mediaDrm = MediaDrm(UUID(-1301668207276963122L, -6645017420763422227L))
        // The DRM session is released in finally, so it is freed even when reading the property
        // throws.
        val byteArray = try {
            mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)
        } finally {
            mediaDrm.release()
        }
        val digest = MessageDigest.getInstance("SHA-256")
        digest.update(byteArray)
        val bytes = digest.digest()
        return HexUtils.toHex(bytes)
    }
}
