/*
 * Leaf tree node pairing a mutable symbol with its weight; parent starts null.
 */
package BranoRo.DigramEdge

case class HuffLeaf(var symbol: Int, override val weight: Int) extends HuffTree(weight, null)
