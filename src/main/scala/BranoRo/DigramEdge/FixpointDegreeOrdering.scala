package BranoRo.DigramEdge

import scala.math.Ordering.Implicits._

import scalax.collection.mutable.Graph
import scalax.collection.edge.LHyperEdge

object FixpointDegreeOrdering extends GenericNodeOrdering {

  def initializeOrder(g: Graph[LNode, LHyperEdge]) {
    // Utility method to get from an ordered color map to a proper Map()
    def makeLexOrder(colors: collection.mutable.HashMap[Vector[Int], collection.mutable.HashSet[Graph[LNode, LHyperEdge]#NodeT]]) = {
      // Gives dense indices in sorted color order, and every node of one class gets the same
      // index.
      var i = 0
      val res = collection.mutable.HashMap[Graph[LNode, LHyperEdge]#NodeT, Int]()
      colors.keys.toList.sorted.foreach { c =>
        colors(c).foreach { n =>
          res(n) = i
        }
        i += 1
      }
      res
    }

    // Vector of possible edge labels
    val lbls = g.edges.map(e => Globals.getLabel(e.label)).toSet.toVector.sorted
    val colors = collection.mutable.HashMap[Vector[Int], collection.mutable.HashSet[Graph[LNode, LHyperEdge]#NodeT]]()

    // Generate a first node coloring based on labeled degree
    g.nodes.foreach { n =>
      // Construct color based on labeled in- and outdegree
      val c = lbls.map(l =>
        Vector(n.incoming.count(e => Globals.getLabel(e.label) == l),
          n.outgoing.count(e => Globals.getLabel(e.label) == l))).flatten
      // Put node into fitting equivalence class
      if (colors.contains(c)) {
        colors(c) += n
      } else colors(c) = collection.mutable.HashSet(n)
    }

    // Create lexicographical order on coloring
    var curOrder = makeLexOrder(colors)

    // Refine the coloring until the order does not change any more
    var prevOrder = collection.mutable.HashMap[Graph[LNode, LHyperEdge]#NodeT, Int]()
    var i = 0
    // Stops once a round reproduces the previous node-to-class map, or after bound rounds when
    // bounded is set.
    while (curOrder != prevOrder && (!bounded || (bounded && i < bound))) {
      // The color map is reused each round, so last round's classes must go.
      colors.clear

      g.nodes.foreach { n =>
        // New color is old color plus the sorted color vectors of all adjacent
        // nodes
        val c = Vector(curOrder(n)) ++ n.inNeighbors.map(curOrder(_)).toVector.sorted ++ n.outNeighbors.map(curOrder(_)).toVector.sorted

        if (colors.contains(c)) {
          colors(c) += n
        } else colors(c) = collection.mutable.HashSet(n)
      }

      // Keeps the previous round's indices for the convergence test.
      prevOrder = curOrder
      curOrder = makeLexOrder(colors)
      i += 1
    }

    g.nodes.foreach { n =>
      order(n.value) = curOrder(n)
    }
  }

}
