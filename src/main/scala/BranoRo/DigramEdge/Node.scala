/*
 * Inner tree node, valid only with exactly k*k children.
 */
package BranoRo.DigramEdge

case class Node(var children : Vector[Tree])(implicit k : Int) extends Tree {
  override def check() : Boolean = children.size == k*k
}
