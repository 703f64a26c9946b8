/*
 * Compares hyperedges lexicographically by their node sequences; undirected edges have their nodes
 * sorted first, so their node order does not matter.
 */
package BranoRo.DigramEdge

import scala.math.Ordering.Implicits._
import scala.math.Ordered.orderingToOrdered

import scalax.collection.edge.LHyperEdge

object EdgeOrdering extends Ordering[LHyperEdge[LNode]] {
  def compare(a: LHyperEdge[LNode], b: LHyperEdge[LNode]): Int = {
    val aNodes = if (a.isDirected) a.toVector else a.toVector.sorted
    val bNodes = if (b.isDirected) b.toVector else b.toVector.sorted
    aNodes.compare(bNodes)
  }
}
