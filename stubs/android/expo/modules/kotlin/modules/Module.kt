// Stand-in for expo-modules-core's Module and its definition DSL: the definition holds each
// function by name so that the host can call it with the JS arguments.
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import kotlin.reflect.KClass

abstract class Module {
  lateinit var appContext: AppContext

  abstract fun definition(): ModuleDefinitionData

  fun sendEvent(name: String, body: Map<String, Any?>? = null) = appContext.onEvent(name, body)
}

/** A function as the host calls it: the JS arguments, and the promise that gets its result. */
typealias HostFunction = (args: List<Any?>, promise: Promise) -> Unit

class ModuleDefinitionData(
  val name: String,
  val events: List<String>,
  val functions: Map<String, HostFunction>,
  private val lifecycle: Map<String, () -> Unit>,
) {
  /** Runs a lifecycle hook: OnCreate, OnDestroy, OnStartObserving or OnStopObserving. */
  fun run(hook: String) = lifecycle[hook]?.invoke()
}

fun Module.ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData =
  ModuleDefinitionBuilder().apply(block).build()

class ModuleDefinitionBuilder {
  private var name = ""
  private val events = mutableListOf<String>()
  private val lifecycle = mutableMapOf<String, () -> Unit>()
  val functions = mutableMapOf<String, HostFunction>()

  fun Name(name: String) { this.name = name }
  fun Events(vararg names: String) { events += names }
  fun OnCreate(body: () -> Unit) { lifecycle["OnCreate"] = body }
  fun OnDestroy(body: () -> Unit) { lifecycle["OnDestroy"] = body }
  fun OnStartObserving(body: () -> Unit) { lifecycle["OnStartObserving"] = body }
  fun OnStopObserving(body: () -> Unit) { lifecycle["OnStopObserving"] = body }

  /** Without arguments or a type argument, as modules most often write it. */
  @JvmName("FunctionWithoutArgs")
  fun Function(name: String, body: () -> Any?) {
    functions[name] = { _, p -> p.resolve(body()) }
  }

  @JvmName("AsyncFunctionWithoutArgs")
  fun AsyncFunction(name: String, body: () -> Any?) = Function(name, body)

  inline fun <reified R> Function(name: String, crossinline body: () -> R) {
    functions[name] = { _, p -> p.resolve(body()) }
  }

  inline fun <reified R, reified P0> Function(name: String, crossinline body: (P0) -> R) {
    functions[name] = one(P0::class) { a, p -> body(a as P0) }
  }

  inline fun <reified R> AsyncFunction(name: String, crossinline body: () -> R) = Function<R>(name, body)

  inline fun <reified R, reified P0> AsyncFunction(name: String, crossinline body: (P0) -> R) =
    Function(name, body)

  inline fun <reified R, reified P0, reified P1> AsyncFunction(name: String, crossinline body: (P0, P1) -> R) {
    functions[name] = if (P1::class == Promise::class) {
      { a, p -> body(arg(a, 0, P0::class) as P0, p as P1) }
    } else {
      { a, p -> p.resolve(body(arg(a, 0, P0::class) as P0, arg(a, 1, P1::class) as P1)) }
    }
  }

  /** One parameter: the promise itself (the body settles it), or a JS argument (its return settles it). */
  fun one(type: KClass<*>, body: (Any?, Promise) -> Any?): HostFunction =
    if (type == Promise::class) { _, p -> body(p, p) } else { a, p -> p.resolve(body(arg(a, 0, type), p)) }

  /** Converts a JS argument to the parameter's type, as the host's bridge does for numbers. */
  fun arg(args: List<Any?>, i: Int, type: KClass<*>): Any? {
    val v = args.getOrNull(i)
    return if (v !is Number) v else when (type) {
      Int::class -> v.toInt()
      Long::class -> v.toLong()
      Float::class -> v.toFloat()
      Double::class -> v.toDouble()
      else -> v
    }
  }

  fun build() = ModuleDefinitionData(name, events.toList(), functions.toMap(), lifecycle.toMap())
}
