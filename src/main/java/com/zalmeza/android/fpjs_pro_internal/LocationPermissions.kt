/*
 * Reports which location permissions the app holds, as a list of LocationPermission values. The
 * public getPermissions builds a lambda that checks the fine and coarse grants through
 * ContextCompat. It passes that lambda to a private overload, which calls a reflectively resolved
 * static method with it. The resulting list comes back inside a Result2, with an empty list as the
 * default value.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext
import java.lang.reflect.Method

/**
 * @suppress
 */
public class LocationPermissions(private val context: Context) {
    public fun getPermissions(): List<LocationPermission> {
        val function = { _: SafeWithTimeoutProContext ->
            buildList<LocationPermission> {
                // Fine and coarse are checked separately, so an app holding both gets
                // [FineLocation, CoarseLocation]. Default is never added here, and with no grants
                // the list is empty.
                if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    add(LocationPermission.FineLocation)
                }
                if (hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    add(LocationPermission.CoarseLocation)
                }
            }
        }
        return getPermissions(function).getValueOrDefault(emptyList())
    }

    private fun hasPermission(permissionName: String): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            permissionName
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun getPermissions(
        param1: Function1<SafeWithTimeoutProContext, List<LocationPermission>>
    ): Result2<List<LocationPermission>, Throwable> {
        return try {
            // The six arguments line up in order with the six parameter types below: a long, two
            // booleans, the lambda, an int and a nullable object.
            val args = arrayOf<Any?>(0L, false, false, param1, 7, null)
            // The reflective entry point is cached and resolved on first use
            val method = (MethodCache.cached(-196775839) ?: MethodCache.resolve(
                (Color.alpha(0) + 36111).toChar(),
                View.resolveSize(0, 0) + 52,
                View.MeasureSpec.makeMeasureSpec(0, 0) + 222,
                -1394802917,
                false,
                "setPivotYN16904",
                arrayOf<Class<*>?>(
                    Long::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Function1::class.java,
                    Int::class.javaPrimitiveType,
                    Any::class.java
                )
            )) as Method
            // The target is static, which is why the receiver passed is null.
            method.invoke(null, *args) as Result2<List<LocationPermission>, Throwable>
        } catch (ex: Throwable) {
            // Method.invoke wraps a callee's exception in InvocationTargetException. Rethrowing
            // the cause surfaces the original error, and an exception without a cause is rethrown
            // as is.
            throw ex.cause ?: ex
        }
    }
}
