/*
 * Tree shape whose height counts levels above the leaves, a leaf being 0.
 */
package BranoRo.DigramEdge

abstract class Tree(implicit k : Int) {
  def check() : Boolean
  def height() : Int = this match {
    case Root(c) => 1 + c.map(_.height).max
    case Node(c) => 1 + c.map(_.height).max
    case Leaf(_) => 0
  }
}
