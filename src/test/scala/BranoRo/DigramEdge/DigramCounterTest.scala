/*
 * Tests the digram counter that Globals.existingCounters("order") builds for a graph. Each test
 * makes a small graph with GraphCreators, ranks its nodes with Globals.nodeOrder, traverses the
 * edges and reads counter.ft.activeDigrams, where the third tuple member is a digram's frequency.
 * count ranks the nodes before it builds and traverses the counter, the same order of calls Main
 * follows. setUp resets the shared Globals first, because the orders and settings keep their state
 * from one test to the next.
 */
package BranoRo.DigramEdge

import org.junit.Assert._
import org.junit.{Before, Test}
import scalax.collection.mutable.Graph
import scalax.collection.edge.{LHyperEdge, LkHyperEdge}

class DigramCounterTest {
  @Before def setUp(): Unit = TestGlobals.reset()

  private def count(g: Graph[LNode, LHyperEdge]) = {
    // The rank comes from whatever Globals.nodeOrder holds, which is NodeIDOrdering after reset.
    Globals.nodeOrder.initializeOrder(g)
    val counter = Globals.existingCounters("order")(g)
    counter.traverseEdges
    counter
  }

  /**
   * The list follows the map's iteration order, so the tests compare it only where all entries are
   * equal, as in List(2, 2), or where there is a single entry.
   */
  private def frequencies(counter: NodeOrderCounter) = counter.ft.activeDigrams.values.map(_._3).toList

  @Test def findsTheMostFrequentDigram(): Unit = {
    val counter = count(GraphCreators.windmill(3))
    val d = counter.getMostFrequentDigram
    assertEquals(3, counter.ft.activeDigrams(d)._3)
    // each occurrence lies in one blade, the nodes 2i-1 and 2i besides the centre
    val blades = counter.digramFrequencies(d).toList.map { case (e1, e2) =>
      (e1.toSet ++ e2.toSet).map(_.getId).filter(_ != 0).map(i => (i + 1) / 2)
    }
    // Sorting by each occurrence's single blade index makes the check independent of the order of
    // occurrences; three blades give a frequency of 3.
    assertEquals(List(Set(1), Set(2), Set(3)), blades.sortBy(_.head))

    // line(6) yields two distinct digrams, and each of them is counted twice.
    assertEquals(List(2, 2), frequencies(count(GraphCreators.line(6))))
  }

  @Test def countsAGraphOfFewerThanFourEdges(): Unit = {
    val counter = count(GraphCreators.line(3))

    // Even a digram seen once stays active and comes back as the most frequent digram.
    assertEquals(1, counter.ft.activeDigrams.size)
    val d = counter.getMostFrequentDigram
    assertEquals(1, counter.ft.activeDigrams(d)._3)
    assertEquals(counter.ft.activeDigrams.keySet, Set(d))
  }

  @Test def findsTheMostSavingDigram(): Unit = {
    Globals.X = Globals.existingSizes("split")
    val counter = count(GraphCreators.windmill(4))
    val d = counter.getMostSavingDigram

    assertEquals(4, counter.ft.activeDigrams(d)._3)
    // Under the split sizes, replacing four occurrences of this digram saves 3 units.
    assertEquals(3, counter.ft.wouldSave(d, 4))
    // The chosen digram spans three nodes, and two of them are external.
    assertEquals((3, 2), (d.digramNodes.size, d.external.size))
  }

  @Test def keepsTheCountsAfterAReplacement(): Unit = {
    val counter = count(GraphCreators.line(6))
    val (e1, e2) = counter.digramFrequencies(counter.getMostFrequentDigram).head

    // decreaseFreq on one occurrence lowers both counts from 2 to 1, and increaseFreq on each of
    // its two edges brings them back to 2, so the calls undo each other.
    counter.decreaseFreq(e1, e2)
    assertEquals(List(1, 1), frequencies(counter))
    counter.increaseFreq(e2)
    counter.increaseFreq(e1)
    assertEquals(List(2, 2), frequencies(counter))

    // removeDigram drops one digram entirely and leaves the other one's count of 2 unchanged.
    counter.removeDigram(counter.getMostFrequentDigram)
    assertEquals(List(2), frequencies(counter))
    counter.clear
    assertTrue(counter.ft.activeDigrams.isEmpty)

    // line(4): the end digram twice, the middle one once; pruning drops the single one
    val pruned = count(GraphCreators.line(4))
    pruned.prioClear
    assertEquals(List(2), frequencies(pruned))
  }

  @Test def countsOverlappingOccurrences(): Unit = {
    // With both labels "1" on windmill(3), the overlapping count comes to 60.
    assertEquals(60, OverlappingCounter.count(GraphCreators.windmill(3), "1", "1"))
  }

  @Test def pairsEachEdgeOnceAtANodeOfBoundedDegree(): Unit = {
    // before counting, every edge at the centre is free
    val counter = Globals.existingCounters("order")(GraphCreators.windmill(3))
    // The counter's own graph gives the inner node of the centre, which boundedPairs takes.
    val centre = counter.g get LNode(0)

    val bounded = counter.boundedPairs(centre)
    // With maxDegree 5 from reset, the centre's six edges form three disjoint pairs, each edge
    // used once; with maxDegree 0 every unordered pair comes back, 6·5/2 = 15.
    assertEquals(3, bounded.size)
    assertEquals(6, bounded.flatMap(p => List(p._1, p._2)).toSet.size)
    Globals.maxDegree = 0
    assertEquals(15, counter.boundedPairs(centre).size)
  }

  @Test def turnsToVirtualDigramsWhenNoOtherRepeats(): Unit = {
    val g = Graph[LNode, LHyperEdge]()
    // The two equal edges share no node, so no digram repeats until GraphConnector joins them by a
    // VIRTUAL edge, and the counter then sets Globals.virtual.
    g += LkHyperEdge(LNode(1), LNode(2))(Terminal("1"))
    g += LkHyperEdge(LNode(3), LNode(4))(Terminal("1"))
    // connect reads the node ranks, so the order is initialized before it.
    NodeIDOrdering.initializeOrder(g)
    GraphConnector.connect(g)

    val d = count(g).getMostFrequentDigram
    assertTrue(Globals.virtual)
    assertTrue(d.hasVirtual)
  }

  @Test def findsTheDigramAgainFromAnOccurrence(): Unit = {
    val counter = count(GraphCreators.windmill(3))
    val d = counter.getMostFrequentDigram
    val (e1, e2) = counter.digramFrequencies(d).head
    // The list names the node ids that must stay external for this occurrence; with it the digram
    // is rebuilt equal to d, while the empty list finds no mapping and throws.
    val mustExternal = counter.ft.makeExternalIDList(e1.toSet ++ e2.toSet, e1, e2)

    assertEquals(d, d.makeFromOccurrence(e1, e2, mustExternal))
    TestGlobals.assertError("Occurrence construction broken: Can't find external node mapping that fits") {
      d.makeFromOccurrence(e1, e2, Nil)
    }
  }
}
