/*
 * Inner tree node joining two mutable subtrees under one weight; parent starts null.
 */
package BranoRo.DigramEdge

case class HuffNode(var left: HuffTree, var right: HuffTree, override val weight: Int) extends HuffTree(weight, null)
