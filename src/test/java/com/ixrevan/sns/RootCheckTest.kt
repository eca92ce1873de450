/*
 * Checks the root-detection helpers: RootBeerConfig's verdict and map, and RootBinaryChecker's
 * lookup of binaries by file name in its search paths. The binary test points searchPaths at a
 * temporary directory and creates files there, so the results depend only on what the test writes.
 */
package com.ixrevan.sns

import com.ixrevan.sns.internal.util.root.RootBeerConfig
import com.ixrevan.sns.internal.util.root.RootBinaryChecker
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RootCheckTest {
  /**
   * Nine flags, all off: the baseline that each case copies with one flag changed.
   */
  private val flags = RootBeerConfig(false, false, false, false, false, false, false, false, false)

  @Test
  fun anyOneFlagMakesTheDeviceRootedAndTheMapCarriesTheVerdict() {
    assertFalse(flags.isRooted())
    assertEquals(false, flags.toMap()["root_beer_isRooted"])
    val magisk = flags.copy(checkForMagiskBinary = true)
    assertTrue(magisk.isRooted())
    assertEquals(true, magisk.toMap()["root_beer_isRooted"])
    // The map has ten entries, and the root_beer_isRooted verdict is one of them.
    assertEquals(10, magisk.toMap().size)
  }

  @Test
  fun binariesAreFoundByNameInTheSearchPaths() {
    val dir = Files.createTempDirectory("root").toFile()
    // The entry keeps a trailing slash, like the checker's own search paths.
    val checker = RootBinaryChecker().apply { searchPaths = setOf(dir.path + "/") }
    assertFalse(checker.checkSuperuserBinaries())
    assertFalse(checker.checkMagiskBinaries())

    File(dir, "su").writeText("")
    assertTrue(checker.checkSuperuserBinaries())
    // A su file counts only as a superuser binary; the Magisk check needs magisk64.
    assertFalse(checker.checkMagiskBinaries())

    File(dir, "magisk64").writeText("")
    assertTrue(checker.checkMagiskBinaries())
    dir.deleteRecursively()
  }

  @Test
  fun pathEntriesJoinTheFixedDirectoriesWithATrailingSlash() {
    val checker = RootBinaryChecker()
    val paths = checker.getSearchPaths()
    assertTrue(paths.containsAll(checker.suspiciousDirectories.toList()))
    // Every PATH entry appears with a single trailing slash, added only when the entry lacks one.
    for (entry in System.getenv("PATH").split(":")) {
      assertTrue(entry, paths.contains(if (entry.endsWith("/")) entry else "$entry/"))
    }
    // getSearchPaths returns the same set that the searchPaths property holds by default.
    assertEquals(paths, checker.searchPaths)
  }
}
