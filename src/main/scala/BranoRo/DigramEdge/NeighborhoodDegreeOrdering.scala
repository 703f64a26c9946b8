/*
 * Ranks nodes by degree, breaking ties by the sorted list of neighbor degrees. Nodes that share
 * both get the same rank, and ranks are numbered densely from 0.
 */
package BranoRo.DigramEdge

import scala.math.Ordering.Implicits._

import scalax.collection.mutable.Graph
import scalax.collection.edge.LHyperEdge

/**
 * Node-order by degree of neighborhood
 */
object NeighborhoodDegreeOrdering extends GenericNodeOrdering {

  def initializeOrder(g: Graph[LNode, LHyperEdge]) {
    val m = collection.mutable.HashMap[Graph[LNode, LHyperEdge]#NodeT, (Int, List[Int])]()
    val vals = collection.mutable.HashSet[(Int, List[Int])]()
    g.nodes.foreach { n =>
      val l = n.neighbors.map(_.degree).toList.sorted
      m(n) = (n.degree, l)
      vals += ((n.degree, l))
    }

    // Map of each different vector to an integer representing the order
    val ord = vals.toList.sortWith(tupleOrder).zip(0 until vals.size).toMap

    g.nodes.foreach { n =>
      order(n.value) = ord(m(n))
    }
  }

  /**
   * Strict less-than on pairs, first by degree and then lexicographically by neighbor-degree
   * lists, so (2, List(1,3)) precedes (2, List(2)).
   */
  def tupleOrder(x: (Int, List[Int]), y: (Int, List[Int])): Boolean = {
    if (x._1 < y._1) true
    else if (x._1 > y._1) false
    else if (x._2 < y._2) true
    else false
  }

}
