/*
 * Supplies the node and edge-label types for labelled hypergraphs built on scala-graph, together
 * with orderings over them, a tool that joins and later splits the connected components of a
 * graph, a random edge labeller, and the shared mutable settings in Globals. Nodes are equal by id
 * and labels by their string, so relabelling never changes set or map membership. EdgeIDOrdering
 * compares edges by node ids and then reads nonterminal label strings through the Globals helpers.
 * Node order is delegated to Globals.nodeOrder, which can be swapped at run time.
 */
package BranoRo.DigramEdge
import scalax.collection.mutable.Graph
import scalax.collection.edge.LHyperEdge
import scalax.collection.edge._
import scala.collection.mutable.{HashMap, HashSet, Queue}
import java.util.Date

import BranoRo.DigramEdge.Globals._

/**
 * Equality and hash use only i, so nodes with the same id but different labels are equal, and l
 * can be changed while the node sits in a hash set.
 */
class LNode(val i: Int, var l: String = "") extends Ordered[LNode] {
  var aware = false
  
  val freeEdges = HashMap[String, HashMap[String, HashSet[LHyperEdge[LNode]]]]()
  
  var unlooked = 0
  
  override val hashCode = i.hashCode()
  
  override def toString() = {
    "(" + l + "," + i + ")"
  }
  
  override def equals(that:Any) =
    that match {
      case that: LNode => that.i == i
      case _ => false
  }
  
  def setLabel(s: String) = l = s
  
  def getLabel = l
  
  def getId = i
  
  /**
   * Defers to the swappable Globals.nodeOrder, so sorting and min/max over nodes follow whichever
   * ordering is set at call time.
   */
  def compare(that: LNode): Int =
    Globals.nodeOrder.compare(this, that)
}

object LNode {
  def apply(i: Int, l: String = "") = new LNode(i, l)
}

object NodeOrdering extends Ordering[LNode] {
  def compare(a: LNode, b: LNode): Int = {
    if (a.getId < b.getId)
      -1
    else if (a.getId > b.getId)
      1
    else
      0
  }
}

/**
 * Equality and hash use lbl alone, so Terminal("X") equals Nonterminal("X") even though their
 * terminal flags differ.
 */
class Label(
		val lbl: String, 
		val occOf: HashMap[LUDigram, OccurrenceInfo] = HashMap[LUDigram, OccurrenceInfo](),
		val terminal: Boolean = true,
		var nodeIDs: Vector[Int] = Vector[Int]()) 
		extends Ordered[Label] {
  override val hashCode = lbl.hashCode()
  
  override def toString() = lbl
  
  override def equals(that:Any) =
    that match {
      case that: Label => that.lbl == this.lbl
      case _ => false
  }
  
  def compare(that: Label): Int = {
    this.lbl.compare(that.lbl)
  }
  
}

object Label {
  def apply(lbl: String) =
    new Label(lbl)
}

object Terminal {
  def apply(lbl: String) =
    new Label(lbl)
}

object Nonterminal {
  def apply(lbl: String) =
    new Label(lbl, HashMap[LUDigram, OccurrenceInfo](), false, Vector[Int]())
  def apply(lbl: String, ids: Vector[Int]) =
    new Label(lbl, HashMap[LUDigram, OccurrenceInfo](), false, ids)
}

object EdgeIDOrdering extends Ordering[LHyperEdge[LNode]] {
  import scala.math.Ordering.Implicits._

  /**
   * Node-id vectors compare lexicographically, so (1,2) < (1,3) and (1,2) < (1,2,0). Only edges on
   * identical node lists fall through to the label tests, where terminals sort by string and come
   * before nonterminals.
   */
  def compare(a: LHyperEdge[LNode], b: LHyperEdge[LNode]): Int = {
    val aNodes = a.toVector.map { x => x.getId }
    val bNodes = b.toVector.map { x => x.getId }
    
    if (aNodes < bNodes)
      -1
    else if (aNodes > bNodes)
      1
    else if(getLabel(a.label).terminal && getLabel(b.label).terminal) {
      if(a.label.toString() < b.label.toString())
        -1
      else if(a.label.toString() > b.label.toString())
        1
      else
        0
    }
    else if(getLabel(a.label).terminal && !getLabel(b.label).terminal) {
      -1
    }
    else if(!getLabel(a.label).terminal && getLabel(b.label).terminal) {
      1
    }
    else{ // Same length, same nodes, both nonterminals
      // Nonterminal labels must have numeric second and third colon fields. For "NT:4:1"
      // shortLabel gives "NT:4", so albl is 4 and aidx is 1. Other shapes throw.
      val albl = shortLabel(getString(a.label)).split(":")(1).toInt
      val blbl = shortLabel(getString(b.label)).split(":")(1).toInt
      val aidx = getString(a.label).split(":")(2).toInt
      val bidx = getString(b.label).split(":")(2).toInt
      
      if (albl < blbl)
        -1
      else if (albl > blbl)
        1
      else if (aidx < bidx)
        -1
      else if (aidx > bidx)
        1
      else
        0
    }
  }
}

object GraphConnector {
  // Links the connected components of g in a chain of VIRTUAL edges between their largest nodes
  def connect(g: Graph[LNode, LHyperEdge]): Unit = {
	  // The default set is returned without being stored, and components(i) += x rewrites the
	  // entry as components(i) = components(i) + x, so each key appears only once a node of that
	  // component is dequeued.
	  val components = HashMap[Int, Set[LNode]]().withDefaultValue(Set[LNode]())
    var i = 0
    // An empty graph makes minBy throw. The first node from nextStart is this same start and gets
    // skipped, because it is already done.
    val start = g.nodes.minBy(_.value)
    val nextStart = g.nodes.toList.sortWith((x, y) => x.value < y.value).toIterator
    val todo = Queue[g.NodeT]()
    val done = HashSet[g.NodeT]()
    
    todo.enqueue(start)
    done += start
    
    while (true) {
      if(!todo.isEmpty) {
        val node = todo.dequeue()
        for(n <- node.neighbors if !done(n)) {
          done += n
          todo.enqueue(n)
        }
        if(!components(i).contains(node.value)) {
          components(i) += node.value
        }
      }
      else if(nextStart.hasNext) {
        // Each increment either enqueues a new start, which later creates key i, or ends on an
        // exhausted iterator. The keys therefore stay consecutive from 0.
        i +=1
        var start = nextStart.next()
        while(done.contains(start) && nextStart.hasNext) {
          start = nextStart.next()
        }
        if(!done.contains(start)) {
          todo.enqueue(start)
        }
      }
      else{
        // With components 0, 1 and 2 this adds two edges, 0–1 and 1–2. A single component gives an
        // empty range and adds no edge.
        for(k <- 0 until components.keys.max) {
          val n1 = components(k).max
          val n2 = components(k + 1).max
        
          g += LkHyperEdge[LNode, Label](n1, n2, Array[LNode](): _*)(Terminal("VIRTUAL"))
        }
        return
      }
    }
  }
  
  def disconnect(g: Graph[LNode, LHyperEdge]) = {
    // Edges are matched by label text, so every edge labelled "VIRTUAL" is removed, whoever added
    // it.
    val vEdges = g.edges.filter(_.label.toString == "VIRTUAL")
    for(e <- vEdges) g -= e
  }
}

object Labeller {
  def addLabels(g: Graph[LNode, LHyperEdge], alph: Map[Int,Double]) = {
    val sum = alph.values.sum
    // Sums such as ten times 0.1 come to 0.9999999999999999 in floating point, so a small gap is
    // allowed.
    if(math.abs(sum - 1) > 1e-9)
      sys.error("Probability values for labeling need to sum to 1.")
    else if(alph.keys.toVector.sorted != (1 until alph.keys.max + 1).toVector)
      sys.error("Labels need to be consecutive numbers from 1 to n.")
    else{
	    // Maps cumulative probability to label. For {1:0.2, 2:0.5, 3:0.3} this gives {0.2→1,
	    // 0.7→2, 1.0→3}. A label of probability 0 gets no key, so it can't take the key of the
	    // label before it.
	    val probs = ((1 until alph.keys.max + 1).filter(alph(_) > 0).map(i => (alph.filterKeys(_ <= i).values.sum, i))).toMap
	    
	    // Iterates over a list snapshot because edges are removed and added inside the loop.
	    for(e <- g.edges.toList) {
	      g -= e
	      // Takes the smallest cumulative value above one random draw. A draw of 0.5 gives label
	      // "2". The draw is scaled to the sum, which is the largest key. The edge is replaced by a
	      // directed edge.
	      val draw = new util.Random().nextDouble() * sum
	      g += LkDiHyperEdge(e.toOuter)(Terminal(probs.filterKeys(_ > draw).min._2.toString))
	    }
    }
  }
}

/**
 * Mutable settings and label helpers shared by the orderings and other code. Changes affect every
 * later caller.
 */
object Globals {
  
  val existingOrders = NodeOrderGlobals.existingOrders
  val existingCounters = DigramCounterGlobals.existingCounters
  val existingSizes = GraphSizeGlobals.existingSizes
  
  var nodeOrder: GenericNodeOrdering = NodeIDOrdering
  
  implicit val edgeOrder = EdgeOrdering
  
  var debug: Int = 4
  var drawGraph: Boolean = false
  var graphDir: String = ""
  var minSaving: Int = 1
  var X: GraphSize = SplitSizes
  var perms: Boolean = false
  var maxRank: Int = 5
  var maxDegree: Int = 5
  var pruneHeuristic: Int = 0
  var reverseOrder: Boolean = false
  var connect: Boolean = false
  var virtual: Boolean = false
  var idRename: Boolean = false
  var rdfDicts: (HashMap[String, Int], HashMap[String, Int], HashMap[String, Int], HashMap[String, Int]) = null
  var nodeCompression: Boolean = true
  var edgeCostFactor: Double = 1.0
  var rnd = new util.Random()
  var useMostSaving = false
  var kL = 2
  var idReOrder = false
  var internalLeaf = false
  var approxFixLengthLbl = 0
  var approxFixLengthPerm = 0
  
  var plot = false
  var plotType = Set[String]()
  var plotFolder = "./plots/"
  var plotName = "plot"
  var remainder = (Set[LHyperEdge[LNode]](), Set[LNode](), Set[LHyperEdge[LNode]]())
  var deleted = Set[LHyperEdge[LNode]]()
  
  var origIDList = false
  var rdfDictOutput = false
  
  /**
   * Keeps the first two colon fields of nonterminal labels: "NT:3:7" becomes "NT:3". Strings not
   * starting with "NT" are returned unchanged.
   */
  def shortLabel(s: String) =
    if(s.startsWith("NT"))
      s.split(":").take(2).foldLeft("")(_ + ":" + _).tail
    else
      s
      
  /**
   * A label that is not a Label is printed, and then the call fails with an error.
   */
  def getLabel[N](l: LHyperEdge[N]#L1) = {
    try {
	    l.asInstanceOf[Label]
    } catch {
      case _: ClassCastException => println(l); sys.error("Look above")
    }
  }
  
  def getOcc[N](l: LHyperEdge[N]#L1) = {
    getLabel(l).occOf
  }
  
  def getString[N](l: LHyperEdge[N]#L1) = {
    getLabel(l).lbl
  }
  
  /**
   * Orders by EdgeOrdering, while isSmallerById below orders by node ids through EdgeIDOrdering.
   */
  def isSmaller(e1: LHyperEdge[LNode], e2: LHyperEdge[LNode]): Boolean =
    EdgeOrdering.compare(e1,e2) < 0
    
  def isSmallerById(e1: LHyperEdge[LNode], e2: LHyperEdge[LNode]) =
    EdgeIDOrdering.compare(e1,e2) < 0
    
  /**
   * Current time in milliseconds since the epoch.
   */
  def getTime = new Date().getTime()
}
