/*
 * Reports whether any known network, or the active network, has a VPN transport, provided
 * ACCESS_NETWORK_STATE is granted. Each public check wraps its private capability check in a
 * lambda and passes it to a static runner looked up through MethodCache. It then turns a runner
 * Err into UnexpectedError and flattens the nested Outcome. A missing permission becomes
 * NoPermission in the inner Outcome, so both error kinds reach the caller through one Outcome
 * type.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import androidx.core.content.ContextCompat
import java.lang.reflect.Method

class NetworkInfoProvider(
    private val context: Context,
    private val connectivityManager: ConnectivityManager
) {

    @Suppress("UNCHECKED_CAST")
    fun hasVpnTransport(): Outcome<Boolean, Reason> {
        // The lambda delays the capability check so that it runs inside the invoked runner, which
        // returns the block's Outcome wrapped in an outer Outcome.
        val block: () -> Outcome<Boolean, Reason> = { checkNetworkCapabilities() }
        // The guarded runner is resolved by reflection; its first argument keeps its default value
        val result = try {
            val method = (MethodCache.cached(1440314205) ?: MethodCache.resolve(
                ((ViewConfiguration.getTapTimeout() shr 16) + 36111).toChar(),
                52 - KeyEvent.getDeadChar(0, 0),
                222 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                222362663,
                false,
                "D8871",
                arrayOf<Class<*>>(java.lang.Long.TYPE, Function0::class.java, java.lang.Integer.TYPE, Any::class.java)
            )) as Method
            // The receiver is null because the resolved method is static. The cast expects Ok to
            // hold the block's own Outcome and Err to hold a Throwable.
            method.invoke(null, 0L, block, 1, null) as Outcome<Outcome<Boolean, Reason>, Throwable>
        } catch (e: Throwable) {
            // Method.invoke wraps anything the runner throws in an InvocationTargetException, so
            // the cause is rethrown. Failures with no cause, such as a ClassCastException from the
            // casts, are rethrown as they are.
            throw e.cause ?: e
        }
        // Any exception thrown by the block is reported as an unexpected error
        val mapped: Outcome<Outcome<Boolean, Reason>, Reason> = when (result) {
            is Ok -> result
            is Err -> Err(Reason.UnexpectedError)
            else -> throw NoWhenBranchMatchedException()
        }
        return flatten(mapped)
    }

    private fun checkNetworkCapabilities(): Outcome<Boolean, Reason> {
        return if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED) {
            Ok(
                connectivityManager.allNetworks.filterNotNull().mapNotNull {
                    connectivityManager.getNetworkCapabilities(it)
                }.any {
                    it.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                }
            )
        } else {
            Err(Reason.NoPermission)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun isActiveNetworkVpn(): Outcome<Boolean, ActiveNetworkReason> {
        val block: () -> Outcome<Boolean, ActiveNetworkReason> = { checkActiveNetworkCapabilities() }
        // The guarded runner is resolved by reflection; its first argument keeps its default value
        val result = try {
            // Uses the same cache key and parameter types as hasVpnTransport, so both checks
            // expect the same runner.
            val method = (MethodCache.cached(1440314205) ?: MethodCache.resolve(
                (AndroidCharacter.getMirror('0').code + 36063).toChar(),
                51 - TextUtils.lastIndexOf("", '0'),
                (ViewConfiguration.getKeyRepeatDelay() shr 16) + 222,
                222362663,
                false,
                "D8871",
                arrayOf<Class<*>>(java.lang.Long.TYPE, Function0::class.java, java.lang.Integer.TYPE, Any::class.java)
            )) as Method
            method.invoke(null, 0L, block, 1, null) as Outcome<Outcome<Boolean, ActiveNetworkReason>, Throwable>
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // Any exception thrown by the block is reported as an unexpected error
        val mapped: Outcome<Outcome<Boolean, ActiveNetworkReason>, ActiveNetworkReason> = when (result) {
            is Ok -> result
            is Err -> Err(ActiveNetworkReason.UnexpectedError)
            else -> throw NoWhenBranchMatchedException()
        }
        return flatten(mapped)
    }

    private fun checkActiveNetworkCapabilities(): Outcome<Boolean, ActiveNetworkReason> {
        return if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED) {
            // If there is no active network or it has no capabilities, the !! throws
            // NullPointerException inside the block rather than returning a value.
            val activeNetwork = connectivityManager.activeNetwork!!
            Ok(connectivityManager.getNetworkCapabilities(activeNetwork)!!.hasTransport(NetworkCapabilities.TRANSPORT_VPN))
        } else {
            Err(ActiveNetworkReason.NoPermission)
        }
    }

    /**
     * Errors for hasVpnTransport: NoPermission comes from the inner check, and UnexpectedError
     * comes from a runner Err.
     */
    sealed class Reason {
        object NoPermission : Reason()
        object UnexpectedError : Reason()
    }

    /**
     * Errors for isActiveNetworkVpn, kept as a separate type so the two checks' results cannot be
     * mixed by type.
     */
    sealed class ActiveNetworkReason {
        object NoPermission : ActiveNetworkReason()
        object UnexpectedError : ActiveNetworkReason()
    }
}
