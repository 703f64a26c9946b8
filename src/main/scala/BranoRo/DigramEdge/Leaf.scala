/*
 * Tree leaf holding a mutable value; its check always passes.
 */
package BranoRo.DigramEdge

case class Leaf(var value : Int)(implicit k : Int) extends Tree {
  override def check() : Boolean = true
}
