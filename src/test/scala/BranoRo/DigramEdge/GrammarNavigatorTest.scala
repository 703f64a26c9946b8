/*
 * Checks that GrammarNavigator.load reads the "g.perms" file beside the given base path, filling
 * possiblePerms and permCodeLength, and that accessPerm turns each packed code into its
 * permutation. possiblePerms is shared state, so it is cleared before loading.
 */
package BranoRo.DigramEdge

import java.nio.file.Files
import org.junit.Assert._
import org.junit.Test

class GrammarNavigatorTest {
  @Test def readsEveryPermutationAndItsPackedCodes(): Unit = {
    val base = Files.createTempDirectory("perms").resolve("g")
    // two permutations, the end of the block, code length 1, codes 0 1 1 0 0 0 0 0
    val bytes = Array(0, 1, 2, 255, 2, 0, 1, 255, 255, 0, 1, 0x60).map(_.toByte)
    Files.write(base.resolveSibling("g.perms"), bytes)
    GrammarNavigator.possiblePerms.clear()

    GrammarNavigator.load(base.toString)

    assertEquals(Map(0 -> Vector(0, 1, 2), 1 -> Vector(2, 0, 1)), GrammarNavigator.possiblePerms.toMap)
    assertEquals(1, GrammarNavigator.permCodeLength)
    // The codes 0, 1, 1, 0 pick the first four results, and index 8 lies past the eight codes
    // listed above.
    assertEquals(List(Vector(0, 1, 2), Vector(2, 0, 1), Vector(2, 0, 1), Vector(0, 1, 2)),
      (0 to 3).map(GrammarNavigator.accessPerm).toList)
    TestGlobals.assertError("Tried accessing permutation (8) that doesn't exist.") {
      GrammarNavigator.accessPerm(8)
    }
  }
}
