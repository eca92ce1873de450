// Stand-in for expo-modules-core's Promise (the Expo host is not served by the registry):
// the host hands one to an AsyncFunction that takes it, and reads what the module settles.
package expo.modules.kotlin

interface Promise {
  fun resolve(value: Any?)

  fun reject(code: String, message: String?, cause: Throwable?)
}
