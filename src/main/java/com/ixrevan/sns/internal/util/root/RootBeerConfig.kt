/*
 * Holds the nine boolean results of separate root checks and reduces them to one verdict. isRooted
 * ORs every flag, so any single true check marks the device as rooted. toMap exports each flag
 * under a root_beer_ key, plus that verdict under root_beer_isRooted, giving ten entries.
 */
package com.ixrevan.sns.internal.util.root

internal data class RootBeerConfig(
    val detectRootManagementApps: Boolean,
    val detectPotentiallyDangerousApps: Boolean,
    val checkForBinary: Boolean,
    val checkForDangerousProps: Boolean,
    val checkForRWPaths: Boolean,
    val detectTestKeys: Boolean,
    val checkSuExists: Boolean,
    val checkForRootNative: Boolean,
    val checkForMagiskBinary: Boolean,
) {
    /**
     * Returns false only when all nine flags are false.
     */
    fun isRooted(): Boolean {
        return detectRootManagementApps || detectPotentiallyDangerousApps
            || checkForBinary || checkForDangerousProps
            || checkForRWPaths || detectTestKeys
            || checkSuExists || checkForRootNative
            || checkForMagiskBinary
    }

    /**
     * The verdict is recomputed from the flags on each call, so the map always agrees with them.
     */
    fun toMap(): Map<String, Any> {
        return mapOf(
            "root_beer_detectRootManagementApps" to detectRootManagementApps,
            "root_beer_detectPotentiallyDangerousApps" to detectPotentiallyDangerousApps,
            "root_beer_checkForBinary" to checkForBinary,
            "root_beer_checkForDangerousProps" to checkForDangerousProps,
            "root_beer_checkForRWPaths" to checkForRWPaths,
            "root_beer_detectTestKeys" to detectTestKeys,
            "root_beer_checkSuExists" to checkSuExists,
            "root_beer_checkForRootNative" to checkForRootNative,
            "root_beer_checkForMagiskBinary" to checkForMagiskBinary,
            "root_beer_isRooted" to isRooted(),
        )
    }

    companion object
}
