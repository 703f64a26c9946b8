/*
 * Leaves the order untouched, so initializing it adds no node ranks.
 */
package BranoRo.DigramEdge

import scalax.collection.mutable.Graph
import scalax.collection.edge.LHyperEdge

object NoOrder extends GenericNodeOrdering {

  def initializeOrder(g: Graph[LNode, LHyperEdge]) {
    return
  }

}
