package BranoRo.DigramEdge

import org.junit.Assert._
import org.junit.{Before, Test}
import scalax.collection.mutable.Graph
import scalax.collection.edge.LHyperEdge

class DigramCounterTest {
  @Before def setUp(): Unit = TestGlobals.reset()

  private def count(g: Graph[LNode, LHyperEdge]) = {
    Globals.nodeOrder.initializeOrder(g)
    val counter = Globals.existingCounters("order")(g)
    counter.traverseEdges
    counter
  }

  @Test def countsAGraphOfFewerThanFourEdges(): Unit = {
    val counter = count(GraphCreators.line(3))

    assertEquals(1, counter.ft.activeDigrams.size)
    val d = counter.getMostFrequentDigram
    assertEquals(1, counter.ft.activeDigrams(d)._3)
    assertEquals(counter.ft.activeDigrams.keySet, Set(d))
  }
}
