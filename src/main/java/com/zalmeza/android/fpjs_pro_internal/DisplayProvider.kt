/*
 * Collects one record for each display known to the system DisplayManager and returns them as an
 * Outcome whose error side is a DisplayResult. displays() wraps the collection in a task and hands
 * it to a method that is looked up through MethodCache and invoked reflectively. It then maps
 * failures and flattens the nested Outcome. listDisplays merges two display queries by id, and
 * toDisplayInfo turns each Display into a VirtualDisplayInfo, with one extra integer read
 * reflectively under a name held in the companion object.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.graphics.Color
import android.hardware.display.DisplayManager
import android.view.Display
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method

internal class DisplayProvider(private val context: Context) {

    sealed class DisplayResult {

        object Unavailable : DisplayResult()

        object Available : DisplayResult()
    }

    fun displays(): Outcome<List<VirtualDisplayInfo>, DisplayResult> {
        val task: () -> Outcome<List<VirtualDisplayInfo>, DisplayResult.Unavailable> = task@{
            // If the service is missing or is not a DisplayManager, the task returns
            // Err(Unavailable) instead of throwing.
            val manager = context.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager
                ?: return@task Err(DisplayResult.Unavailable)
            Success(manager.listDisplays().map { it.toDisplayInfo() })
        }
        // The task is run by a method that is resolved through reflection.
        val result = try {
            val method = (MethodCache.cached(1440314205) ?: MethodCache.resolve(
                (36111 - ExpandableListView.getPackedPositionGroup(0L)).toChar(),
                Color.green(0) + 52,
                222 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                222362663,
                false,
                "D8871",
                arrayOf<Class<*>>(Long::class.java, Function0::class.java, Int::class.java, Any::class.java),
            )) as Method
            // The arguments are passed in the declared parameter order (Long, Function0, Int,
            // Any), and the cast assumes the returned Outcome wraps the task's own Outcome.
            method.invoke(null, 0L, task, 1, null) as Outcome<Outcome<List<VirtualDisplayInfo>, DisplayResult>, Throwable>
        } catch (e: Throwable) {
            // Reflective calls wrap exceptions in InvocationTargetException, so the underlying
            // cause is rethrown when there is one.
            throw e.cause ?: e
        }
        // An exception thrown by the task is reported as Available; the task's own Unavailable
        // comes back inside Success and is unwrapped by flatten.
        val outcome: Outcome<Outcome<List<VirtualDisplayInfo>, DisplayResult>, DisplayResult> = when (result) {
            is Success -> result
            is Err -> Err(DisplayResult.Available)
        }
        return flatten(outcome)
    }

    private fun DisplayManager.listDisplays(): List<Display> {
        // LinkedHashMap keeps first-seen order and removes duplicate ids: category displays come
        // first, and the full list only adds ids not already present. For example, category [2]
        // and full list [0, 2] give [2, 0].
        val all = LinkedHashMap<Int, Display>()
        getDisplays(displayCategory).forEach { all[it.displayId] = it }
        displays.forEach { display ->
            if (!all.containsKey(display.displayId)) {
                all[display.displayId] = display
            }
        }
        return all.values.toList()
    }

    private fun Display.toDisplayInfo(): VirtualDisplayInfo {
        // A null name becomes an empty string.
        val displayName = name ?: ""
        val reflectedValue = readReflectedInt()
        val displayState = state
        val displayFlags = flags
        return VirtualDisplayInfo(
            displayId,
            displayName,
            reflectedValue,
            displayState,
            displayFlags,
        )
    }

    private fun Display.readReflectedInt(): Int? {
        return try {
            // Any lookup or invocation failure yields null, and so does a non-Int result through
            // as?, so one display cannot abort the whole list.
            val value = Display::class.java.getMethod(reflectedMethodName).invoke(this)
            (value as? Int)
        } catch (e: Throwable) {
            null
        }
    }

    private companion object {
        /**
         * Both names are decoded once, when the companion object is initialized.
         */
        val displayCategory: String = ObfuscatedStrings.DisplayCategory.decode()
        val reflectedMethodName: String = ObfuscatedStrings.DisplayMethodName.decode()
    }
}
