package BranoRo.DigramEdge

/**
 * Defines a custom ordering on objects of HuffTree
 */
object HuffTreeOrdering extends Ordering[HuffTree]{
  /**
   * Negated, so a mutable.PriorityQueue with this ordering dequeues the lightest tree first.
   */
  def compare(a: HuffTree, b: HuffTree) = -(a.weight.compare(b.weight))
}
