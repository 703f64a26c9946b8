/*
 * Same scheme as the breadth-first variant but with a stack, so nodes get depth-first visit
 * numbers. Each new component begins from its lowest-degree unvisited node and counts again from
 * 0.
 */
package BranoRo.DigramEdge

import scalax.collection.mutable.Graph
import scalax.collection.edge.LHyperEdge

object DFSOrdering extends GenericNodeOrdering {

  def initializeOrder(g: Graph[LNode, LHyperEdge]) {
    var current = 0
    val start = g.nodes.minBy(_.degree)
    val nextStart = g.nodes.toList.sortWith((x, y) => x.degree < y.degree).toIterator
    val todo = collection.mutable.Stack[Graph[LNode, LHyperEdge]#NodeT]()
    todo.push(start)

    while (!todo.isEmpty || nextStart.hasNext) {
      if (todo.isEmpty) {
        current = 0
        var start = nextStart.next
        while (order.contains(start.value) && nextStart.hasNext)
          start = nextStart.next
        if (!order.contains(start.value))
          todo.push(start)
      } else {
        val node = todo.pop()
        // A node may be pushed several times before it is popped, and only its first pop assigns a
        // number.
        if (!order.contains(node.value)) {
          order(node.value) = current
          current += 1
          node.neighbors.withFilter(n => !order.contains(n.value)).foreach { n =>
            todo.push(n)
          }
        }
      }
    }
  }

}
