/*
 * Tests GraphConnector, which joins a graph's components by VIRTUAL edges and takes them out
 * again, and Labeller.addLabels, which draws a numbered label for every edge from a probability
 * map. The labelling tests check the counts drawn, the distributions accepted and the error
 * messages for maps that do not fit.
 */
package BranoRo.DigramEdge

import org.junit.Assert._
import org.junit.{Before, Test}
import scalax.collection.edge.LkHyperEdge

class MyGraphTest {
  @Before def setUp(): Unit = TestGlobals.reset()

  @Test def joinsComponentsAtTheirLargestNodesAndSeparatesThemAgain(): Unit = {
    val g = GraphCreators.squareGrid(2)
    g += LkHyperEdge(LNode(10), LNode(11))(Terminal("1"))
    // connect reads the node ranks, so they are set first.
    Globals.nodeOrder.initializeOrder(g)

    GraphConnector.connect(g)
    val virtual = g.edges.filter(_.label.toString == "VIRTUAL").toList
    // The grid's largest id is 4 and the extra edge's largest is 11, so a single VIRTUAL edge
    // joins the two components at those nodes.
    assertEquals(List(Set(4, 11)), virtual.map(_.nodes.map(_.getId).toSet))

    GraphConnector.disconnect(g)
    // What remains is the grid's four edges plus the edge added above.
    assertEquals(5, g.edges.size)
    assertFalse(g.edges.exists(_.label.toString == "VIRTUAL"))
  }

  @Test def labelsEveryEdgeFromTheDistribution(): Unit = {
    val g = GraphCreators.line(4000)
    Labeller.addLabels(g, Map(1 -> 0.5, 2 -> 0.25, 3 -> 0.25))

    assertEquals(4000, g.edges.size)
    // After labelling every edge is directed.
    assertTrue(g.edges.forall(_.isDirected))
    val counts = g.edges.toList.groupBy(_.label.toString).mapValues(_.size)
    assertEquals(Set("1", "2", "3"), counts.keySet)
    // about 2000, 1000 and 1000; the margin is more than seven standard deviations
    for ((label, expected) <- Map("1" -> 2000, "2" -> 1000, "3" -> 1000))
      assertTrue(label + ": " + counts(label), math.abs(counts(label) - expected) < 250)
  }

  @Test def takesEveryDistributionThatSumsToOne(): Unit = {
    // The first case shows that the sum check tolerates floating-point rounding; the last shows
    // that a label with probability 0 is never drawn.
    val cases = Map(
      Map(1 -> 0.7, 2 -> 0.2, 3 -> 0.1) -> Set("1", "2", "3"), // sums to 0.9999999999999999
      (1 to 5).map(_ -> 0.2).toMap -> (1 to 5).map(_.toString).toSet, // keys not in ascending order
      Map(1 -> 1.0, 2 -> 0.0) -> Set("1"))
    for ((alph, labels) <- cases) {
      val g = GraphCreators.line(50)
      Labeller.addLabels(g, alph)
      assertTrue(alph.toString, g.edges.forall(e => labels(e.label.toString)))
    }
  }

  /**
   * The first map sums to 0.75, and the second skips label 2.
   */
  @Test def refusesADistributionThatDoesNotFit(): Unit = {
    val cases = Map(
      Map(1 -> 0.5, 2 -> 0.25) -> "Probability values for labeling need to sum to 1.",
      Map(1 -> 0.5, 3 -> 0.5) -> "Labels need to be consecutive numbers from 1 to n.")
    for ((alph, message) <- cases) {
      TestGlobals.assertError(message) {
        Labeller.addLabels(GraphCreators.windmill(3), alph)
      }
    }
  }
}
