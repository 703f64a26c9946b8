/*
 * Measures hypergraphs, edge lists, grammar productions and digrams under interchangeable cost
 * schemes. GraphSize supplies the default counting: each node costs 1 and each edge costs its
 * number of nodes, while the NT variants charge a self-loop labelled with an "NT" prefix as 1.
 * StandardSizes keeps these defaults, SplitSizes charges binary edges as one unit, and
 * UniformBitSizes weighs edges by label and terminal status through Globals.edgeCostFactor.
 * GraphSizeGlobals lets a caller pick a scheme by a short key.
 */
package BranoRo.DigramEdge

import scala.language.postfixOps

import scalax.collection.mutable.Graph
import scalax.collection.GraphEdge._
import scalax.collection.edge._
import scalax.collection.edge.Implicits._

object GraphSizeGlobals {
	
	/**
	 * Looking up a key other than "std", "uniBit" or "split" with apply throws
	 * NoSuchElementException.
	 */
	val existingSizes = Map("std" -> StandardSizes, "uniBit" -> UniformBitSizes,
		 					"split" -> SplitSizes)
}

object GraphHelperFunctions {
	
	def isLoop(e: LHyperEdge[LNode]): Boolean = 
		// An edge is a loop only if it has exactly two ends and both are the same node. For
		// example, (a,a) is a loop, but (a,a,b) is not because its size is 3.
		e.size == 2 && e._1 == e._2
}

trait GraphSize {
	import GraphHelperFunctions.isLoop

	def size(g: Graph[LNode, LHyperEdge]): Double = 
		nodeSize(g) + edgeSize(g)
	def sizeNT(g: Graph[LNode, LHyperEdge]): Double = 
		nodeSize(g) + edgeSizeNT(g)
	def nodeSize(g: Graph[LNode, LHyperEdge]): Double = g.nodes.size
	
	def edgeSize(g: Graph[LNode, LHyperEdge]): Double = 
		// The fold sums edge sizes, for example 2 + 3 = 5 for a binary edge and a ternary edge.
		g.edges.foldLeft(0)((x,y) => x + y.size)
	// nonterminal loops labelled "NT..." count as a single unit
	def edgeSizeNT(g: Graph[LNode, LHyperEdge]): Double = 
		g.edges.foldLeft(0){ (x,y) => 
		// The label is resolved through Globals.getString before the prefix test, so a loop
		// labelled NT3 adds 1 instead of 2.
		if (isLoop(y.toOuter) && Globals.getString(y.label).startsWith("NT")) x + 1
		else x + y.size
	}
	
	def size(nodes: Iterable[LNode], edges: Iterable[LHyperEdge[LNode]]): Double = 
		nodes.map(nodeSize(_)).sum + edges.map(edgeSize(_)).sum
	def sizeNT(nodes: Iterable[LNode], edges: Iterable[LHyperEdge[LNode]]): Double = 
		nodes.map(nodeSize(_)).sum + edges.map(edgeSizeNT(_)).sum
	
	def nodeSize(n: LNode): Int = 1
	def edgeSize(e: LHyperEdge[LNode]): Double = e size
	def edgeSizeNT(e: LHyperEdge[LNode]): Double = {
		if (isLoop(e) && Globals.getString(e.label).startsWith("NT")) 1
		else e.size.toDouble
	}
	def externalSize(d: LUDigram): Int = d.external.size

	def productionEdgeSize(p: (Vector[LHyperEdge[LNode]], Vector[LNode])): Double = 
		p._1.map(edgeSizeNT(_)).sum
	def productionNodeSize(p: (Vector[LHyperEdge[LNode]], Vector[LNode])): Int = 
		// Counts the distinct nodes touched by the edges in the first vector. For example, (a,b)
		// and (b,c) give 3.
		p._1.toSet.map((e: LHyperEdge[LNode]) => e.toSet).flatten.size
	def ntEdgeSize(p: (Vector[LHyperEdge[LNode]], Vector[LNode])): Double = p._2 size
	def productionSavSize(p: (Vector[LHyperEdge[LNode]], Vector[LNode])): Double = 
		// Example: 3 nodes and an edge cost of 4, with a second vector of length 2, gives 5.
		productionNodeSize(p) + productionEdgeSize(p) - p._2.size
		
	def digramSize(d: LUDigram): Double = 
		sizeNT(d digramNodes, List(d internalE1, d internalE2))
	def digramNodeSize(d: LUDigram): Int = 
		(d digramNodes).map(nodeSize(_)).sum
	def digramEdgeSize(d: LUDigram): Double = 
		edgeSizeNT(d internalE1) + edgeSizeNT(d internalE2)
		
	def tentacleSize(d: LUDigram): Int = d.external.size
}

object StandardSizes extends GraphSize {

}

object SplitSizes extends GraphSize {

	override def edgeSize(g: Graph[LNode, LHyperEdge]): Double = 
		// These are overridden so that the fold dispatches to this object's per-edge edgeSize. The
		// inherited graph versions sum raw sizes and would skip the binary-edge rule.
		g.edges.foldLeft(0.0)((x,y) => x + edgeSize(y.toOuter))
	override def edgeSizeNT(g: Graph[LNode, LHyperEdge]): Double = 
		g.edges.foldLeft(0.0)((x,y) => x + edgeSizeNT(y.toOuter))
	
	override def size(nodes: Iterable[LNode], edges: Iterable[LHyperEdge[LNode]]): Double = 
		nodes.map(nodeSize(_)).sum + edges.map(edgeSize(_)).sum
	override def sizeNT(nodes: Iterable[LNode], edges: Iterable[LHyperEdge[LNode]]): Double = 
		nodes.map(nodeSize(_)).sum + edges.map(edgeSizeNT(_)).sum
	
	override def nodeSize(n: LNode): Int = 1
	
	// binary edges count as one unit
	override def edgeSize(e: LHyperEdge[LNode]): Double = 
		// A 2-node edge costs 1 and a 3-node edge costs 3.
		if (e.size == 2) 1 else e.size.toDouble
	override def edgeSizeNT(e: LHyperEdge[LNode]): Double = edgeSize(e)

	override def externalSize(d: LUDigram): Int = d.external.size

	override def ntEdgeSize(p: (Vector[LHyperEdge[LNode]], Vector[LNode])): Double = 
		// A second vector of length 1 or 2 costs 1, and one of length 4 costs 4.
		if (p._2.size <= 2) 1 else p._2.size
		
	override def tentacleSize(d: LUDigram): Int = 
		if (d.external.size <= 2) 1 else d.external.size
}

object UniformBitSizes extends GraphSize {

	// virtual edges are free; nonterminal edges are scaled by the edge cost factor
	override def edgeSize(e: LHyperEdge[LNode]): Double = 
		(if (e.label.toString == "VIRTUAL") 0
		else if (e.label.toString == "") { 
		  (if (e.size > 1) e.size - 1 else 1) 
		} else { 
		  (if (e.size > 1) e.size else 2) 
		}) *
		(if (Globals.getLabel(e.label).terminal) 1 
		else Globals.edgeCostFactor)
	/**
	 * NT loops get no special case here. Example of edgeSize: a terminal edge of size 3 costs 3,
	 * and a nonterminal edge of size 1 costs 2 times the factor.
	 */
	override def edgeSizeNT(e: LHyperEdge[LNode]): Double = edgeSize(e)

	override def edgeSize(g: Graph[LNode, LHyperEdge]): Double = 
		g.edges.foldLeft(0.0)((x,y) => x + edgeSize(y.toOuter))
	override def edgeSizeNT(g: Graph[LNode, LHyperEdge]): Double = edgeSize(g)
	
	override def productionEdgeSize(p: (Vector[LHyperEdge[LNode]], Vector[LNode])): Double = 
		p._1.map(edgeSize(_)).sum
	override def productionNodeSize(p: (Vector[LHyperEdge[LNode]], Vector[LNode])): Int = 
		p._1.toSet.map((e: LHyperEdge[LNode]) => e.toSet).flatten.size
	override def ntEdgeSize(p: (Vector[LHyperEdge[LNode]], Vector[LNode])): Double = 
		((p._2.size - 1) + 1) * Globals.edgeCostFactor
	override def productionSavSize(p: (Vector[LHyperEdge[LNode]], Vector[LNode])): Double = {
		val nSize = productionNodeSize(p) - p._2.size
		val eSize = productionEdgeSize(p)
		nSize + eSize
	}
		
	override def digramNodeSize(d: LUDigram): Int = 
		(d.internalE1.toSet union d.internalE2.toSet).size
	override def digramEdgeSize(d: LUDigram): Double = 
		// Each internal edge is charged one less than its size. For (a,b) and (b,c) that gives 2,
		// and digramSize adds 3 nodes for a total of 5.
		d.internalE1.size - 1 + d.internalE2.size - 1
	override def digramSize(d: LUDigram): Double = 
		digramEdgeSize(d) + digramNodeSize(d)
	
	override def externalSize(d: LUDigram): Int = d.external.size
		
	override def tentacleSize(d: LUDigram): Int = 
		// An external size of 0 or 1 costs 1, and 3 costs 2.
		if (d.external.size > 1) d.external.size - 1 else 1
}
