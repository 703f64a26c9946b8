/*
 * Keeps a mutable rank per LNode that an implementing class fills in initializeOrder, then
 * compares, counts and prints nodes by rank. totalizeOrder turns ranks into distinct consecutive
 * numbers from 0, and renameNodesByOrder rebuilds the graph using each node's rank as its new id.
 */
package BranoRo.DigramEdge

import scala.collection.mutable
import scalax.collection.edge.{LHyperEdge, LkDiHyperEdge, LkHyperEdge}
import scalax.collection.mutable.{Graph => MGraph}

trait GenericNodeOrdering {
  var bounded = false
  var bound = 1

  /**
   * Nodes that were never ranked read as -1, so they compare below every ranked node.
   */
  val order: mutable.Map[LNode, Int] = new mutable.HashMap[LNode, Int]().withDefaultValue(-1)

  def initializeOrder(g: MGraph[LNode, LHyperEdge]): Unit

  def compare(a: LNode, b: LNode): Int = {
    return order(a).compare(order(b))
  }

  def equivalenceClasses(): Int =
    // Counts distinct ranks, so ranks a=0, b=0, c=2 give 2.
    order.values.toSet.size

  def equivalenceDistribution(): Unit =
    order.keys.toVector.sortWith((x, y) => x.getId < y.getId).foreach(n => println(n.getId + ";" + order(n)))

  def totalizeOrder(): Unit = {
    // ensure deterministic order by node id.
    var ind: Int = 0
    // Ties are broken by id: a(id 5)=1, b(id 3)=1, c(id 9)=0 become c=0, b=1, a=2.
    order.keys.toVector.sortWith((x, y) => order(x) < order(y) || (order(x) == order(y) && x.getId < y.getId)).foreach { n =>
      order(n) = ind
      ind += 1
    }
  }

  def renameNodesByOrder(g: MGraph[LNode, LHyperEdge]): MGraph[LNode, LHyperEdge] = {
    val idMap = mutable.HashMap[Int, Int]()

    for (n <- g.nodes) {
      idMap(n.getId) = order(n.value)
    }

    val newGraph = MGraph[LNode, LHyperEdge]()

    for (n <- g.nodes) {
      newGraph += LNode(idMap(n.getId), n.getLabel)
    }

    for (e <- g.edges) {
      val newEdge: LHyperEdge[LNode] = if (e.isDirected) {
        // Endpoints are rebuilt from their new id alone, and the edge keeps its direction.
        LkDiHyperEdge(e.toOuter.map(x => LNode(idMap(x.getId))))(Globals.getLabel(e.label))
      } else {
        LkHyperEdge(e.toOuter.map(x => LNode(idMap(x.getId))))(Globals.getLabel(e.label))
      }
      newGraph.add(newEdge)
    }
    return newGraph
  }
}
