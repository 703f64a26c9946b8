/*
 * Wraps another ordering, which must be set through ordering first, runs it, and then mirrors its
 * distinct rank values. With ranks 0, 2 and 5, a node ranked 0 gets 5, one ranked 5 gets 0, and 2
 * stays 2.
 */
package BranoRo.DigramEdge

import scalax.collection.mutable.Graph
import scalax.collection.edge.LHyperEdge

object OrderReverser extends GenericNodeOrdering {

  var ordering: GenericNodeOrdering = null

  def initializeOrder(g: Graph[LNode, LHyperEdge]) {
    if (ordering == null) {
      sys.error("An ordering to be reversed needs to be set first.")
    }
    ordering.initializeOrder(g)
    val inList = ordering.order.values.toList.distinct.sorted
    val outList = inList.reverse
    val valueMap = inList.zip(outList).toMap
    g.nodes.foreach { n =>
      order(n.value) = valueMap(ordering.order(n.value))
    }
  }

}
