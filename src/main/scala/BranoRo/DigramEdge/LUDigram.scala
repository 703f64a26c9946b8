/*
 * Builds a canonical two-edge pattern from a pair of labeled hyperedges. Nodes are renumbered from
 * 1, and the chosen external ids are carried into that numbering. Equality and hashCode use the
 * edges with shortened labels, the external vector and the labels of non-external nodes, so
 * different occurrences with the same renumbered structure compare equal. makeFromOccurrence
 * searches external-node choices and both edge orders until it rebuilds a pattern equal to this
 * one.
 */
package BranoRo.DigramEdge

import scalax.collection.GraphPredef._
import scalax.collection.edge.{LHyperEdge, LkDiHyperEdge, LkHyperEdge}
import Globals._

class LUDigram(e1: LHyperEdge[LNode], e2: LHyperEdge[LNode], extIds: Iterable[Int]) {
	private val e1Nodes = e1.toSet
	private val e2Nodes = e2.toSet
	/**
	 * Example: e1 on {a,b} and e2 on {b,c} give onlyE1 [a], interface [b] and onlyE2 [c], so the
	 * map is a→1, b→2, c→3.
	 */
	private val newNodes = 1 until (e1Nodes ++ e2Nodes).size + 1
	private val onlyE1 = (e1Nodes -- e2Nodes).toList.sorted
	private val onlyE2 = (e2Nodes -- e1Nodes).toList.sorted
	private val interface = (e1Nodes intersect e2Nodes).toList.sorted

	// renumbers the nodes: nodes only in e1, then shared nodes, then nodes only in e2
	val nodeMap = 
		(onlyE1.map(n => n.getId) ++ interface.map(n => n.getId) ++ onlyE2.map(n => n.getId))
			.zip(newNodes).toMap
	private val digramNodes1 = e1.map(n => new LNode(nodeMap(n.getId),n.getLabel))
	private val digramNodes2 = e2.map(n => new LNode(nodeMap(n.getId),n.getLabel))
	/**
	 * Shared nodes appear in both mapped edges, so the set step keeps one copy of each.
	 */
	val digramNodes = (digramNodes1 ++ digramNodes2).toSet.toList
	val internalE1 = constructDigramEdge(digramNodes1,getLabel(e1.label),e1)
	val internalE2 = constructDigramEdge(digramNodes2,getLabel(e2.label),e2)
	private val extSet = extIds.toSet
	/**
	 * Ids in extIds that belong to neither edge are dropped, so rank can be smaller than extIds.
	 */
	val external = (Vector[LNode]() ++ 
		(e1Nodes ++ e2Nodes).withFilter(n => extSet contains n.getId)
			.map(n => new LNode(nodeMap(n.getId),n.getLabel))).sorted(NodeOrdering)
	val rank = external.size

	/**
	 * Maps new id to label for non-external nodes, so equality also requires internal node labels
	 * to match.
	 */
	private val nonExtNodeMapE1 = internalE1.filter(n => 
		!(external.toSet contains n)).map(n => (n.getId,n.getLabel)).toMap
	private val nonExtNodeMapE2 = internalE2.filter(n => 
		!(external.toSet contains n)).map(n => (n.getId,n.getLabel)).toMap

	/**
	 * Keeps the direction of the source edge and gives it the new label.
	 */
	private def constructDigramEdge(nodes: Iterable[LNode], lbl: Label, e: LHyperEdge[LNode]): LHyperEdge[LNode] = {
		if (e.isDirected)
			LkDiHyperEdge(nodes)(lbl)
		else
			LkHyperEdge(nodes)(lbl)
	}

	override def toString = {
		def makeNodeString(n: LNode) = {
			if (external.toSet contains n)
				"(EXT," + n.getId + ")"
			else
				n.toString 
		}

		def makeEdgeString(e: LHyperEdge[LNode]) = {
			if (e.isDirected) {
				// The fold puts "~>" before every node, and the two tails remove the leading one:
				// nodes 1,2 give "~>1~>2", which becomes "1~>2".
				e.foldLeft("")((x,y) => 
					x + "~>" + makeNodeString(y)).tail.tail + e.label.toString
			} else {
				e.foldLeft("")((x,y) => 
					x + "~" + makeNodeString(y)).tail + e.label.toString
			}
		}

		makeEdgeString(simplifiedE1) + "|" + makeEdgeString(simplifiedE2) + "|" + external
	}

	// internal edges with shortened labels, used for comparison and hashing
	private val simplifiedE1 = if (internalE1.isDirected) {
		// Two-node edges are rebuilt from _1 and _2, and larger edges from the whole node
		// sequence.
		if (internalE1.size > 2)
			LkDiHyperEdge(internalE1)(Label(shortLabel(getString(internalE1.label))))
		else
			LkDiHyperEdge(internalE1._1,internalE1._2)(Label(shortLabel(getString(internalE1.label))))
	} else {
		if (internalE1.size > 2)
			LkHyperEdge(internalE1)(Label(shortLabel(getString(internalE1.label))))
		else
			LkHyperEdge(internalE1._1,internalE1._2)(Label(shortLabel(getString(internalE1.label))))
	}

	private val simplifiedE2 = if (internalE2.isDirected) {
		if (internalE2.size > 2)
			LkDiHyperEdge(internalE2)(Label(shortLabel(getString(internalE2.label))))
		else
			LkDiHyperEdge(internalE2._1,internalE2._2)(Label(shortLabel(getString(internalE2.label))))
	} else {
		if (internalE2.size > 2)
			LkHyperEdge(internalE2)(Label(shortLabel(getString(internalE2.label))))
		else
			LkHyperEdge(internalE2._1,internalE2._2)(Label(shortLabel(getString(internalE2.label))))
	}

	override def equals(that: Any) = that match {
    case that: LUDigram => 
    	edgeComparer(simplifiedE1,that.simplifiedE1) && edgeComparer(simplifiedE2,that.simplifiedE2) && external == that.external &&
    		nonExtNodeMapE1 == that.nonExtNodeMapE1 && nonExtNodeMapE2 == that.nonExtNodeMapE2
	  case _ => false
    }

	/**
	 * Directed edges are compared by ordered node list, arity and label; undirected edges use the
	 * edge's own equality.
	 */
	private def edgeComparer(e1: LHyperEdge[LNode], e2: LHyperEdge[LNode]) = {
		if (e1.isDirected)
			e2.isDirected && e1.arity == e2.arity && e1.toList == e2.toList && e1.label == e2.label
		else
			e1 == e2
	}

	/**
	 * True when one external node covers every node, or when every node is external, rank is at
	 * most 2, both edges are undirected and they join the same nodes.
	 */
	def isSymmetric = {
		if (external.size == 1 && digramNodes.toSet == external.toSet)
			true
		else if (digramNodes.toSet != external.toSet || external.size > 2 ||
			internalE1.isDirected || internalE2.isDirected)
			false
		else
			internalE1.toSet == internalE2.toSet
	}

	def mapNodesToOccurrence(o: LUDigram) = {
		(o.e1Nodes ++ o.e2Nodes).map(n => (o.nodeMap(n.getId),n.value)).toMap
	}

	/**
	 * Uses the same fields as equals, so equal digrams get equal hashes; it is computed once, at
	 * construction.
	 */
	override val hashCode = {
  	var result: Int = 17
  	result = 37 * result + simplifiedE1.hashCode
  	result = 37 * result + simplifiedE2.hashCode
  	result = 37 * result + external.hashCode
  	result = 37 * result + nonExtNodeMapE1.hashCode
  	result = 37 * result + nonExtNodeMapE2.hashCode
  	result
	}

	/**
	 * For each candidate set of extra external ids, both (e1,e2) and (e2,e1) are tried; if every
	 * candidate fails, an error is raised.
	 */
	def makeFromOccurrence(e1: LHyperEdge[LNode], e2: LHyperEdge[LNode], mustExternal: List[Int]): LUDigram = {
		val canExternal =
			if (perms)
				powerSet((e1.toSet ++ e2.toSet).map(n => n.getId) -- mustExternal.toSet).toIterator
			else
				// Without perms, only mustExternal is tried.
				Set(Set[Int]()).toIterator		

		var d: LUDigram = null
		while (d == null) {
			val optExt = canExternal.next.toList

			val d1 = new LUDigram(e1,e2,mustExternal ++ optExt)

			if (this equals d1)
				d = d1
			else {
				val d2 = new LUDigram(e2,e1,mustExternal ++ optExt)
				if (this equals d2)
					d = d2
			}

			if (!canExternal.hasNext && d == null) {
				println("Occurrence: " + e1 + ", " + e2)
				println("Digram: " + this)
				println("MustExt: " + mustExternal)
				sys.error("Occurrence construction broken: Can't find external node mapping that fits")
			}
		}
		d
	}

	// subsets of set, limited to maxRank elements when maxRank is positive
	private def powerSet(set: Set[Int], acc: Set[Set[Int]] = Set(Set[Int]())): Set[Set[Int]] = {
		var newAcc = acc
		if (maxRank > 0) {
			for (i <- set) {
				newAcc = newAcc ++ (for (s <- acc; if !(s contains i) && s.size < maxRank) yield s + i)
			}
		} else {
			for (i <- set) {
				newAcc = newAcc ++ (for (s <- acc; if !(s contains i)) yield s + i)
			}
		}
		if (!(newAcc contains set) && newAcc != acc)
			powerSet(set,newAcc)
		else
			newAcc
	}

	def hasVirtual = {
		internalE1.label.toString == "VIRTUAL" ||
			internalE2.label.toString == "VIRTUAL"
	}

	/**
	 * Non-external nodes of both edges, deduplicated and ordered by their new id.
	 */
	def internal = {
		(internalE1.toSet.filter(n => !(external.toSet contains n)) ++
			internalE2.toSet.filter(n => !(external.toSet contains n))).toVector.sortWith((x,y) => x.getId < y.getId)
	}
}
