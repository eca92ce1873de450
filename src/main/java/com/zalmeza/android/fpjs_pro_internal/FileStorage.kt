/*
 * Keeps named byte arrays as files in a subdirectory of the given directory and returns each
 * outcome as a value instead of throwing. Both store methods are synchronized on the instance and
 * run inside runCatchingRelaxed, so a null directory or an I/O error becomes an Err. loadBytes
 * then turns those errors into a load status.
 */
package com.zalmeza.android.fpjs_pro_internal

import java.io.File
import java.io.FileNotFoundException

internal class FileStorage(dir: String?) : ByteStore {

    /**
     * This is null when no directory was given. Each store call then throws at its !! and returns
     * an Err without touching the file system.
     */
    private val baseDir = dir?.let { "$it/$subDirName" }

    @Synchronized
    override fun saveBytes(bytes: ByteArray, name: String) = runCatchingRelaxed {
        val baseDir = baseDir!!
        // The subdirectory is created on the first save. loadBytes never creates it, because a
        // missing file there is already reported as a status.
        ensureDir(baseDir)
        val file = File("$baseDir/$name").apply {
            if (!exists()) {
                createNewFile()
            }
        }
        // writeBytes replaces any earlier content stored under the same name.
        file.writeBytes(bytes)
    }

    @Synchronized
    override fun loadBytes(name: String): Outcome<ByteArray, ByteStore.LoadStatus> {
        // This yields a nested outcome. The outer Err catches throws such as the null-directory
        // NPE or a read error, and the inner Err marks a missing file. flatten merges both into
        // one Err.
        val outcome = runCatchingRelaxed {
            val baseDir = baseDir!!
            val file = File("$baseDir/$name")
            when {
                // A missing file becomes FileNotFoundException so the mapping below reports
                // Success (nothing stored); any other failure becomes Failure.
                !file.exists() -> Err(FileNotFoundException())
                else -> Ok(file.readBytes())
            }
        }.flatten()
        return when (outcome) {
            is Ok -> outcome
            is Err -> Err(
                if (outcome.error is FileNotFoundException) {
                    ByteStore.LoadStatus.Success
                } else {
                    ByteStore.LoadStatus.Failure
                },
            )
        }
    }

    object MemorySampler {
        @JvmField
        var cachedFreeMemory: Int = 0

        @JvmField
        var counter: Int = 0

        // Refreshes the cached free-memory value only once every 5915558 calls.
        @JvmStatic
        fun sample(): Int {
            // The check uses the value from before the increment, so the first call (counter 0)
            // refreshes, and so do calls 5915558, 11831116 and so on.
            val tmpCounter = counter
            counter++
            if (tmpCounter % 5915558 != 0) {
                return cachedFreeMemory
            }
            // freeMemory() returns a Long, and toInt keeps only its low 32 bits.
            cachedFreeMemory = Runtime.getRuntime().freeMemory().toInt()
            return cachedFreeMemory
        }
    }

    companion object {
        @JvmStatic
        fun ensureDir(path: String) {
            val dir = File(path)

            if (!dir.exists()) {
                dir.mkdirs()
            }
        }

        private val subDirName = StateSingletons.SettingsKeyDisplayName.value
    }
}

/**
 * Runs [block]: its value as Success, anything it throws (an Error too) as Err.
 */
internal inline fun <T> runCatchingRelaxed(block: () -> T): Outcome<T, Throwable> =
    try {
        Success(block())
    } catch (t: Throwable) {
        Err(t)
    }

internal fun <V, E> Outcome<Outcome<V, E>, E>.flatten(): Outcome<V, E> = flatten(this)
