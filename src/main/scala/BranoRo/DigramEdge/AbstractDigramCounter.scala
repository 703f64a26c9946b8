package BranoRo.DigramEdge

import scalax.collection.mutable.Graph
import scalax.collection.edge.LHyperEdge
import Globals.edgeOrder

/**
 * Provides general methods for counting digrams.
 * 
 * @constructor create a new abstract edge digram counter with a graph
 * @param g the graph
 */
abstract class AbstractDigramCounter(val g: Graph[LNode, LHyperEdge]) extends DigramCounter {
  
  /**
   * Creates ordered tupels for all unique combinations in the set.
   * 
   * @param s the set
   * @return a vector with tupels that contain all unique combinations
   */
  def pairs(s: Set[LHyperEdge[LNode]]) : Vector[(LHyperEdge[LNode], LHyperEdge[LNode])] = {
    if (!s.isEmpty) {
      // Sorting makes the result independent of set iteration order.
      pRec(s, Vector[(LHyperEdge[LNode], LHyperEdge[LNode])]()) sorted
    } else {
      Vector()
    }
  }
  
  // pairs the head with every remaining element, then continues with the tail
  private def pRec(s: Set[LHyperEdge[LNode]], acc: Vector[(LHyperEdge[LNode], LHyperEdge[LNode])]) : 
    Vector[(LHyperEdge[LNode], LHyperEdge[LNode])] = {
    
    // Each head is paired with every later element and never with itself. For example, {a,b,c}
    // gives (a,b), (a,c) and (b,c), so n edges give n(n-1)/2 pairs.
    if (!s.tail.isEmpty) pRec(s.tail, acc ++ s.tail.map((i: LHyperEdge[LNode]) => (s.head, i): (LHyperEdge[LNode], LHyperEdge[LNode])))
    else acc
  }
  
  /**
   * Computes the sum of the degrees of the nodes attached to the given edge.
   * 
   * @param e the edge
   * @return the sum of the node degrees
   */
  def degs(e: g.EdgeT) = e.nodes.map(_.degree).sum
  
  /**
   * Gives a list of external nodes used in an occurrence of a digram.
   * 
   * @param nodes all nodes connected to e1 or e2
   * @param e1
   * @param e2
   * @return a list of external ids of the given nodes
   */
  private def makeExternalIDList(nodes: Set[LNode], e1: LHyperEdge[LNode], e2: LHyperEdge[LNode]) = {
    var l : List[Int] = Nil
    for (n <- nodes.map(g get _)) {
      // A node is external when it touches some edge other than e1 and e2.
      if (n.edges.exists((x) => x != e1 && x != e2)) {
        val id = n.getId
        // Ids are prepended, so the list is in reverse visiting order.
        l = id +: l
      }
    }
    l
  }
  
  /**
   * Efficiently computes all pairs of edges that have to be considered if counting is bounded 
   * by a maximal degree.
   * 
   * @param n a node
   * @return a list of combinations of edges
   */
  def boundedPairs(n: g.NodeT) : Vector[(LHyperEdge[LNode], LHyperEdge[LNode])] = {
    // check whether nodes are of bounded degree and hence have to be handled differently
    if (Globals.maxDegree != 0 && n.degree >= Globals.maxDegree) {
      // This branch runs only when a bound is set (0 disables it) and the node's degree reaches
      // it.
      var result : Vector[(LHyperEdge[LNode], LHyperEdge[LNode])] = Vector()
      // set of labels of free edges at the current node
      val labels = n.freeEdges.keys.toSet
      // combine all labels that have edges next to the current node with each other including loops
      val labelCombs = for (l1 <- labels; l2 <- labels) yield Set(l1, l2)
      for (comb <- labelCombs) {
        // For a one-element set, head and last are the same label.
        val l1 = comb.head
        val l2 = comb.last
        
        if (l1 == l2) {
          // The edges are cut into disjoint chunks of two, so each edge is used at most once. An
          // odd leftover is dropped: 5 edges give 2 pairs.
          val slide = n.freeEdges(l1)(l2).toList.sorted.sliding(2,2)
          for (occ <- slide) {
            if (occ.size == 2) {
              result = result :+ (occ.head, occ.last)
            }
          }
        } else {
          // zip stops at the shorter list, so surplus edges of either label stay unpaired.
          result ++= (n.freeEdges(l1)(l2).toList.sorted 
              zip 
              n.freeEdges(l2)(l1).toList.sorted)
        }
      }
      result
    } else {
      // Below the bound, every unordered pair of incident edges is counted.
      pairs(n.edges.toSet.map((x: g.EdgeT) => x.toOuter))
    }
  }
  
  /**
   * Calculates the amount of unlooked at edges of the given node.
   * 
   * @param n the node
   * @return the amount of unlooked at edges
   */
  def unlookedDeg(n: g.NodeT) : Int = n.unlooked
}
