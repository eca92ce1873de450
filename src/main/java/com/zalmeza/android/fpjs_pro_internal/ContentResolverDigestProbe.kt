/*
 * Queries a ContentResolver for one string value and reports it as one of five DigestOutcome
 * cases. fetchDigest wraps the lookup in a lambda and hands it to a runner obtained by reflection,
 * so the query runs inside that runner, and the lambda ignores the context it is given. The
 * companion helpers build the URI and selection argument from DigestQueryConfig, read the first
 * row, and map a missing resolver, a null cursor, a blank value or a thrown exception to separate
 * outcomes.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext
import java.lang.reflect.Method
import kotlin.jvm.functions.Function1

class ContentResolverDigestProbe(private val resolver: ContentResolver?) {

    fun fetchDigest(): DigestOutcome {
        val task: (SafeWithTimeoutProContext) -> DigestOutcome = { _: SafeWithTimeoutProContext -> lookupDigest() }
        // The timeout-guarded runner is resolved reflectively and invoked with its default arguments.
        val result: TimeoutResult = try {
            // A cached Method is used if present; resolve is called only when the cache returns
            // null.
            val cached = MethodCache.cached(-196775839)
            val runner = (cached ?: MethodCache.resolve(
                (36110 - TextUtils.lastIndexOf("", '0')).toChar(),
                ExpandableListView.getPackedPositionGroup(0L) + 52,
                222 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                -1394802917,
                false,
                "setPivotYN16904",
                arrayOf<Class<*>>(
                    java.lang.Long.TYPE,
                    java.lang.Boolean.TYPE,
                    java.lang.Boolean.TYPE,
                    Function1::class.java,
                    Integer.TYPE,
                    Any::class.java
                )
            )) as Method
            // The null receiver makes this a static call; the runner's result is cast to
            // TimeoutResult.
            runner.invoke(null, 0L, false, false, task, 7, null) as TimeoutResult
        } catch (error: Throwable) {
            // Reflective invocation wraps the callee's exception, so its cause is rethrown to
            // surface the original error; with no cause the error is rethrown unchanged.
            throw error.cause ?: error
        }
        // Failure is the default handed to getOrDefault.
        return TimeoutResults.getOrDefault(result, DigestOutcome.Failure)
    }

    /**
     * Equality for each object case depends only on its type.
     */
    sealed interface DigestOutcome {
        data class Success(val digest: String) : DigestOutcome

        object Empty : DigestOutcome {
            override fun equals(other: Any?): Boolean = other is Empty
            override fun hashCode(): Int = -925779640
            override fun toString(): String = "component9"
        }

        object Unknown : DigestOutcome {
            override fun equals(other: Any?): Boolean = other is Unknown
            override fun hashCode(): Int = -788392899
            override fun toString(): String = "component5"
        }

        object Unsupported : DigestOutcome {
            override fun equals(other: Any?): Boolean = other is Unsupported
            override fun hashCode(): Int = -352068251
            override fun toString(): String = "setPivotYN16904"
        }

        object Failure : DigestOutcome {
            override fun equals(other: Any?): Boolean = other is Failure
            override fun hashCode(): Int = -549627617
            override fun toString(): String = "D8871"
        }
    }

    private fun lookupDigest(): DigestOutcome {
        // A null resolver gives Unsupported without any query.
        return digestFor(resolver ?: return DigestOutcome.Unsupported)
    }

    private companion object {
        fun digestFor(resolver: ContentResolver): DigestOutcome {
            return try {
                val queryUri = Uri.parse(DigestQueryConfig.envelope())
                val projection = arrayOf(DigestQueryConfig.marker())
                // No projection or selection is passed, and the marker goes in as the only
                // selection argument; a null cursor gives Unknown.
                val cursor = resolver.query(queryUri, null, null, projection, null)
                    ?: return DigestOutcome.Unknown

                // use closes the cursor even if reading throws.
                cursor.use {
                    readDigest(it)
                }
            } catch (error: Exception) {
                // Any Exception from parsing, querying or reading becomes Failure, while Errors
                // still propagate.
                DigestOutcome.Failure
            }
        }

        fun readDigest(cursor: Cursor): DigestOutcome {
            // Reads column index 1 of the first row, so a result with fewer than two columns or no
            // rows yields null.
            val firstColumn = if (cursor.moveToFirst() && cursor.columnCount >= 2) {
                cursor.getString(1)
            } else {
                null
            }

            // Both null and "" fall through to Empty, so Success always carries a non-empty
            // string.
            if (!firstColumn.isNullOrEmpty()) {
                return DigestOutcome.Success(firstColumn)
            }

            return DigestOutcome.Empty
        }
    }
}
