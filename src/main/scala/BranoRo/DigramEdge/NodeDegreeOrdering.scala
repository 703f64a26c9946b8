/*
 * Uses each node's degree directly as its rank, so nodes of equal degree tie.
 */
package BranoRo.DigramEdge

import scalax.collection.mutable.Graph
import scalax.collection.edge.LHyperEdge

object NodeDegreeOrdering extends GenericNodeOrdering {

  def initializeOrder(g: Graph[LNode, LHyperEdge]) {
    g.nodes.foreach { n =>
      order(n.value) = n.degree
    }
  }

}
