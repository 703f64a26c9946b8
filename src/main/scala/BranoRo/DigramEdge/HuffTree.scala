/*
 * Base tree type holding a fixed weight and a mutable parent link.
 */
package BranoRo.DigramEdge

abstract class HuffTree(val weight: Int, var parent: HuffTree)
