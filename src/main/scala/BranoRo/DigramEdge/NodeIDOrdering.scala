/*
 * Ranks each node by the value its getId returns, written into the order map.
 */
package BranoRo.DigramEdge

import scalax.collection.mutable.Graph
import scalax.collection.edge.LHyperEdge

object NodeIDOrdering extends GenericNodeOrdering {

  def initializeOrder(g: Graph[LNode, LHyperEdge]) {
    g.nodes.foreach { n =>
      order(n.value) = n.getId
    }
  }

}
