/*
 * Runs Main.main with command-line key=value words and captures its printed lines through
 * Console.withOut.
 */
package BranoRo.DigramEdge

import java.io.ByteArrayOutputStream
import org.junit.Assert._
import org.junit.{Before, Test}

class MainTest {
  @Before def setUp(): Unit = TestGlobals.reset()

  @Test def printsTheMostFrequentDigramOfAWindmill(): Unit = {
    val out = new ByteArrayOutputStream
    // A windmill with three blades has a most frequent digram seen three times, and the
    // occurrences are printed separated by "; ".
    Console.withOut(out) { Main.main(Array("t=windmill", "blades=3", "debug=0")) }
    val lines = out.toString.split("\n")

    assertTrue(lines.contains("Frequency: 3"))
    assertEquals(3, lines.find(_.startsWith("Occurrences: ")).get.split("; ").size)
  }

  @Test def endsOnAnUnknownGraphType(): Unit = {
    // An unknown t stops main inside the graph creator, before any other setting is read.
    TestGlobals.assertError("Unknown graph/file type: nope") {
      Main.main(Array("t=nope"))
    }
  }
}
