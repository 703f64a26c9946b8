package BranoRo.DigramEdge

import org.junit.Assert._
import org.junit.{Before, Test}
import scalax.collection.edge.LkHyperEdge

class MyGraphTest {
  @Before def setUp(): Unit = TestGlobals.reset()

  @Test def joinsComponentsAtTheirLargestNodesAndSeparatesThemAgain(): Unit = {
    val g = GraphCreators.squareGrid(2)
    g += LkHyperEdge(LNode(10), LNode(11))(Terminal("1"))
    Globals.nodeOrder.initializeOrder(g)

    GraphConnector.connect(g)
    val virtual = g.edges.filter(_.label.toString == "VIRTUAL").toList
    assertEquals(List(Set(4, 11)), virtual.map(_.nodes.map(_.getId).toSet))

    GraphConnector.disconnect(g)
    assertEquals(5, g.edges.size)
    assertFalse(g.edges.exists(_.label.toString == "VIRTUAL"))
  }

  @Test def labelsEveryEdgeFromTheDistribution(): Unit = {
    val g = GraphCreators.windmill(3)
    Labeller.addLabels(g, Map(1 -> 0.25, 2 -> 0.75))

    assertEquals(9, g.edges.size)
    assertTrue(g.edges.forall(_.isDirected))
    assertTrue(g.edges.forall(e => Set("1", "2")(e.label.toString)))
  }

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
