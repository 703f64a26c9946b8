/*
 * Measures windmill(3), and its most frequent digram, under each of the three size models in
 * Globals.existingSizes. Comparing whole maps keyed by model name means a model added to
 * existingSizes also has to appear in the expected maps.
 */
package BranoRo.DigramEdge

import org.junit.Assert._
import org.junit.{Before, Test}
import scalax.collection.edge.LkHyperEdge

class GraphSizeTest {
  @Before def setUp(): Unit = TestGlobals.reset()

  @Test def measuresAGraphWithEveryNamedModel(): Unit = {
    val g = GraphCreators.windmill(3)
    assertEquals(Map("std" -> 25.0, "uniBit" -> 25.0, "split" -> 16.0), Globals.existingSizes.mapValues(_.size(g)))

    // a nonterminal loop counts as one unit under sizeNT
    g += LkHyperEdge(LNode(0), LNode(0))(Nonterminal("NT:1"))
    // The loop raises size from 25 to 27, but sizeNT only to 26.
    assertEquals((27.0, 26.0), (StandardSizes.size(g), StandardSizes.sizeNT(g)))
  }

  @Test def measuresADigramAndItsProductionWithEveryModel(): Unit = {
    val g = GraphCreators.windmill(3)
    val counter = Globals.existingCounters("order")(g)
    counter.traverseEdges
    // the blade triangle's path with all three nodes external
    val d = counter.getMostFrequentDigram
    // The production pairs the digram's two internal edges with its external nodes, the shape that
    // productionSavSize takes.
    val p = (Vector(d.internalE1, d.internalE2), d.external)

    // name -> (digramSize, tentacleSize, productionSavSize)
    val expected = Map("std" -> (7.0, 3, 4.0), "uniBit" -> (5.0, 2, 4.0), "split" -> (5.0, 3, 2.0))
    assertEquals(expected, Globals.existingSizes.mapValues(x => (x.digramSize(d), x.tentacleSize(d), x.productionSavSize(p))))
  }
}
