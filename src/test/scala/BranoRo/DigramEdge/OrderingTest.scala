/*
 * Tests the node orderings in Globals.existingOrders and OrderReverser, which wraps another
 * ordering and reverses its ranks, together with tie breaking, renaming nodes by rank and the
 * Huffman tree ordering. The orderings keep their rank maps between calls, which is why reset
 * clears them.
 */
package BranoRo.DigramEdge

import scala.collection.mutable
import org.junit.Assert._
import org.junit.{Before, Test}

class OrderingTest {
  @Before def setUp(): Unit = TestGlobals.reset()

  @Test def ranksTheNodesOfAGridByEveryNamedOrdering(): Unit = {
    // On a 3×3 grid, id, bfs, dfs and random give each of the nine nodes its own class; degree,
    // fp1 and fp give three classes, matching the corner, side and centre degrees 2, 3 and 4; none
    // gives no class at all.
    val classes = Map("id" -> 9, "degree" -> 3, "fp1" -> 3, "fp" -> 3, "bfs" -> 9, "dfs" -> 9, "random" -> 9, "none" -> 0)
    for ((name, n) <- classes) {
      val ordering = Globals.existingOrders(name)
      ordering.initializeOrder(GraphCreators.squareGrid(3))
      assertEquals(name, n, ordering.equivalenceClasses())
    }
  }

  @Test def reversesTotalizesAndRenamesByOrder(): Unit = {
    val g = GraphCreators.squareGrid(3)
    OrderReverser.ordering = NodeDegreeOrdering
    OrderReverser.initializeOrder(g)
    // corner, side, centre
    assertEquals(List(4, 3, 2), List(1, 2, 5).map(i => OrderReverser.order(LNode(i))))
    assertEquals(3, OrderReverser.equivalenceClasses())

    // totalizeOrder breaks the ties, so the nine nodes take ranks 0 to 8 and the centre keeps rank
    // 0; renaming then makes each rank an id, so node 0 is the centre of degree 4, and all 12
    // edges survive.
    OrderReverser.totalizeOrder()
    assertEquals((0 to 8).toList, OrderReverser.order.values.toList.sorted)
    assertEquals(0, OrderReverser.order(LNode(5)))
    val renamed = OrderReverser.renameNodesByOrder(g)
    assertEquals((0 to 8).toSet, renamed.nodes.map(_.getId).toSet)
    assertEquals(12, renamed.edges.size)
    assertEquals(4, renamed.get(LNode(0)).degree)
  }

  @Test def reverserNeedsAnOrdering(): Unit = {
    // reset leaves OrderReverser.ordering null, and initializing without a wrapped ordering fails
    // with this message.
    TestGlobals.assertError("An ordering to be reversed needs to be set first.") {
      OrderReverser.initializeOrder(GraphCreators.squareGrid(3))
    }
  }

  @Test def huffmanTreesComeOutLightestFirst(): Unit = {
    // HuffTreeOrdering makes the priority queue dequeue the lowest weight first.
    val q = mutable.PriorityQueue[HuffTree](HuffLeaf(1, 5), HuffLeaf(2, 2), HuffLeaf(3, 9))(HuffTreeOrdering)
    assertEquals(List(2, 5, 9), List.fill(3)(q.dequeue().weight))
  }
}
