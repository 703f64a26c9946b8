/*
 * Counts digrams by visiting each graph node in sorted order and passing every edge pair that
 * meets there, as chosen by boundedPairs, to one frequency table. The other counter operations
 * only forward to that same table.
 */
package BranoRo.DigramEdge

import scalax.collection.mutable.Graph
import scalax.collection.edge.LHyperEdge

object NodeOrderCounter {
  def apply(g: Graph[LNode, LHyperEdge]) : NodeOrderCounter = new NodeOrderCounter(g)
}

class NodeOrderCounter(override val g: Graph[LNode, LHyperEdge]) extends AbstractDigramCounter(g) {
  val ft : FrequencyTable = new FrequencyTable(g)
  
  def traverseEdges() : Unit = {
    traverseRec(g.nodes.toList.map { _.value }.sorted)
  }
  
  @scala.annotation.tailrec
  private def traverseRec(undone: List[LNode]) : Unit = {
    val n : LNode = undone.head
    val tail : List[LNode] = undone.tail
    
    // Nodes at or above a nonzero global maximal degree give only label-grouped pairs of free
    // edges. Other nodes give every combination of their edges.
    val p = boundedPairs(g get n)
    for ((e1, e2) <- p) {
      ft.countFrequency(e1, e2)
    }
    
    if (!tail.isEmpty) traverseRec(tail)
  }
  
  def clear = ft.clear
  def prioClear = ft.prioClear
  def getMostFrequentDigram = ft.getMostFrequentDigram()
  def getMostSavingDigram = ft.getMostSavingDigram()
  def digramFrequencies(d: LUDigram) = ft.frequencies(d)
  def decreaseFreq(e1: LHyperEdge[LNode], e2: LHyperEdge[LNode]) = ft.decreaseFreq(e1, e2)
  def increaseFreq(e: LHyperEdge[LNode]) = ft.increaseFreq(e)
  def lastFreq = ft.lastFreq
  def removeDigram(d: LUDigram) = ft.removeDigram(d)
  def initializePQ = ft.initializePQ
}
