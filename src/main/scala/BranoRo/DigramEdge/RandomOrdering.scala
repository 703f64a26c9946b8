/*
 * Gives the nodes a random permutation of ranks 0 to n-1 by shuffling a vector of node values.
 */
package BranoRo.DigramEdge

import scalax.collection.mutable.Graph
import scalax.collection.edge.LHyperEdge

object RandomOrdering extends GenericNodeOrdering {

  def initializeOrder(g: Graph[LNode, LHyperEdge]) {
    for ((n, i) <- util.Random.shuffle(g.nodes.toVector.map(_.value)).zipWithIndex) order(n) = i
  }

}
