/*
 * Holds one battery reading, and any of its three fields may be null.
 */
package expo.modules.pow

data class BatteryInfo(
    val level: Double?,
    val state: String?,
    val lowPowerMode: Boolean?
)
