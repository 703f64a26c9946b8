/*
 * Assigns each node a breadth-first visit number, starting from a node of lowest degree. Whenever
 * the queue runs dry, the search restarts at the next lowest-degree unvisited node, and numbering
 * starts again at 0 for each such component.
 */
package BranoRo.DigramEdge

import scalax.collection.mutable.Graph
import scalax.collection.edge.LHyperEdge

object BFSOrdering extends GenericNodeOrdering {

  def initializeOrder(g: Graph[LNode, LHyperEdge]) {
    var current = 0
    val start = g.nodes.minBy(_.degree)
    val nextStart = g.nodes.toList.sortWith((x, y) => x.degree < y.degree).toIterator
    val todo = collection.mutable.Queue[Graph[LNode, LHyperEdge]#NodeT]()
    todo.enqueue(start)

    // Loop until both the queue and the degree-sorted list of restart candidates are used up.
    while (!(todo.isEmpty && !nextStart.hasNext)) {
      if (todo.isEmpty) {
        current = 0
        var start = nextStart.next
        while (order.contains(start.value) && nextStart.hasNext)
          start = nextStart.next
        if (!order.contains(start.value))
          todo.enqueue(start)
      } else {
        val node = todo.dequeue()
        if (!order.contains(node.value)) {
          order(node.value) = current
          current += 1
          node.neighbors.withFilter(n => !order.contains(n.value)).foreach { n =>
            todo.enqueue(n)
          }
        }
      }
    }
  }

}
