package BranoRo.DigramEdge

/**
	* Represents a table of active digrams. Can efficiently return a digram with (n) most frequent occurrences.
	* Digram occurrences are represented by {@link OccurrenceInfo} objects
	* that are connected to a doubly linked nested list.
	*/

import scalax.collection.mutable.Graph
import scalax.collection.edge.{ LHyperEdge, LkHyperEdge }
import scala.collection.mutable.{ LinkedHashSet, HashMap, HashSet }

trait FT[E] {

	/**
	 * Number of visited pairs of hyperedges, will be filled by countFrequency and purelyVisitPairs
	 */
  var sum: Long = 0
  
  /**
   * Number of visited edges
   */
	var visitedEdges: Long = 0
	
  /**
   * Returns all occurrences of a given digram
   *
   * @param d the digram
   * @return A collection containing tuples (e1, e2) of all occurrences of {@code d}
   */
  def frequencies(d: LUDigram): Iterable[(E, E)]
  
  /**
   * Removes all digram occurrences
   */
  def clear: Unit
  
  /**
   * Clears priority queue
   */
  def prioClear: Unit
  
  /**
   * Counts the occurrences of a digram consisting of the two hyperedges in the input graph and adds them to the table.
   * For counting hyperedges that share a node, but are not neighbours, use @see addOccurrence.
   *
   * @param e1 a hyperedge belonging to the input graph
   * @param e2 a hyperedge belonging to the input graph
   */
  def countFrequency(e1: E, e2: E): Unit
  
  /**
   * Generates a priority queue which saves digrams with their number of occurrences.
   */
  def initializePQ: Unit
  
  /**
   * Removes all digram occurrences the hyperedges {@code e1} and {@code e2} take part in.
   *
   * @param e1 a hyperedge belonging to the graph
   * @param e2 a hyperedge belonging to the graph
   */
  def decreaseFreq(e1: E, e2: E): Unit
  
  /**
   * Increases the total frequency of every digram the hyperedge {@code e} can form with one of its neighbour
   * edges in the given graph by 1.
   *
   * @param e a hyperedge belonging to the graph
   */
  def increaseFreq(e: E): Unit
  
  /**
   * Adds digram occurrences where {@code e1} and  {@code e2} both map to hyperedges of an input graph and {@code e2}
   * is connected to {@code e1}.
   *
   * @param e1 a hyperedge mapping to one of the edges of the input graph
   * @param e2 a hyperedges mapping to one of the input edges that is connected to {@code e1}
   * @param d the digram the two hyperedges form
   */
  def addOccurrence(e1: E, e2: E, d: LUDigram): Unit
  
  /**
   * Returns digram with the highest number of saved state transitions by replacing it.
   */
  def getMostFrequentDigram(): LUDigram
  
  /**
   * Returns digram with the highest number of actually saved edges by replacing it.
   */
  def getMostSavingDigram(): LUDigram
  
  /**
   * Visits all pairs of hyperedges that share at least one node, but does not store the results.
   * 
   * @param maxDegree nodes with higher degree will be ignored
   */
  def purelyVisitPairs(maxDegree: Int): Unit
}

/**
 * An OccurrenceInfo object comprises a digram occurrence (i.e. a pair of hyperedges)
 * as well as optional next and previous occurrences of the same digram.
 * [[thisEdge]] must be an element of the identifier of the digram, but [[otherEdge]] doesn't have to be.
 * 
 * @param thisEdge the hyperedge in the occurrence corresponding to which the digram was found
 * @param otherEdge the other hyperedge of the occurrence
 * @param nextOcc optional pointer to the next occurrence
 * @param prevOcc optional pointer to the previous occurrence
 */
class OccurrenceInfo(val thisEdge: LHyperEdge[LNode] = null, val otherEdge: LHyperEdge[LNode] = null,
		var nextOcc: OccurrenceInfo = null, var prevOcc: OccurrenceInfo = null) {
  
  override def equals(that: Any) =
    that match {
    	case that: OccurrenceInfo => thisEdge == that.thisEdge && otherEdge == that.otherEdge
    	case _ => false
  	}
  
  /**
   * Matches equals, which compares the ordered pair, so the two halves of an occurrence are not
   * equal unless both edges are the same.
   */
  override def hashCode = (thisEdge, otherEdge).hashCode()
  
  override def toString() = thisEdge.toString + ", " + otherEdge.toString
  
}

/**
 * Implements an append, remove and iterate methods for a nested list of [[OccurrenceInfo]] objects
 */
object OccurrenceList {

  /**
   * Iterates a nested list of [[OccurrenceInfo]] objects from a given starting point
   * 
   * @param i the ''OccurrenceInfo'' object to start from
   */
	def iterateFrom(i: OccurrenceInfo): Stream[(LHyperEdge[LNode], LHyperEdge[LNode])] =
			// The tail is built lazily, so the walk follows nextOcc only as far as it is consumed.
			Stream.cons((i.thisEdge, i.otherEdge), if (i.nextOcc == null) Stream.empty else iterateFrom(i.nextOcc))
	
  /**
   * Appends an [[OccurrenceInfo]] object to the end of the list
   * 
   * @param last the last OccurrenceInfo object in the list
   * @param add the OccurrenceInfo object to append
   * @param d the digram represented by the list
   */
	def append(last: OccurrenceInfo, add: OccurrenceInfo, d: LUDigram) {
	  // Each occurrence has two records, one under each edge's label, and both carry the same
	  // links. nextOcc points to the record under the first edge; prevOcc points to the twin
	  // stored under the other edge. This lookup finds the twin of last, so both halves of the old
	  // tail gain the new next link.
	  val li1 = Globals.getOcc(last.otherEdge.label)(d)
	  val ai2 = Globals.getOcc(add.otherEdge.label)(d)
	  last.nextOcc = add
	  li1.nextOcc = add
	  add.prevOcc = li1
	  ai2.prevOcc = li1
	}
	
  /**
   * Removes an [[OccurrenceInfo]] object from the list
   * 
   * @param i the OccurrenceInfo object
   * @param d the digram represented by the list
   */
	def remove(i: OccurrenceInfo, d: LUDigram) {
	  // Unlinking must update both halves of the neighbouring occurrences, because either half may
	  // later be used to walk the list. The removed record i keeps its own links.
	  val next1 = i.nextOcc
	  val next2 = if (next1 == null) null else Globals.getOcc(next1.otherEdge.label)(d)
	  val prev1 = i.prevOcc
	  val prev2 = if (prev1 == null) null else Globals.getOcc(prev1.otherEdge.label)(d)
	  
	  if (prev1 != null) {
	    prev1.nextOcc = next1
	    prev2.nextOcc = next1
	  }
	  
	  if (next1 != null) {
	    next1.prevOcc = prev1
	    next2.prevOcc = prev1
	  }
	}
	
}

/**
 * Class to efficiently store, access and delete digrams with an associated frequency.
 * 
 * @param g the graph to work on
 */
class FrequencyTable(g: Graph[LNode, LHyperEdge]) extends FT[LHyperEdge[LNode]] {
  
  /**
   * A table that stores digrams with an associated number of occurrences and pointers to their occurrence lists.
   * For every digram ''d'' in ''activeDigrams'', ''activeDigrams(d)._1'' returns the first occurrence of ''d'',
   * ''activeDigrams(d)._2'' the last occurrence of ''d''
   * and ''activeDigrams(d)._3'' the total number of occurrences.
   */
  val activeDigrams = HashMap[LUDigram, (OccurrenceInfo, OccurrenceInfo, Int)]()
  
  /**
   * An array of LinkedHashSets of digrams sorted by their number of occurrences.
   * This is necessary to guarantee that a digram with most occurrences can be found quickly.
   * 
   * The priority list works as follows:
   * - The last cell of the array comprises a set of all digrams with #occurrences >= the length of the array
   * - All cells in between comprise sets of all digrams with #occurrences = their index
   * - The first cell is not used, so there are at least two cells
   */
  val priority = Array.fill(math.max(2, math.sqrt(g.edges.size).toInt)) { LinkedHashSet[(LUDigram, Int)]() }
  
  /**
   * Index of the possibly non-empty array cell with the highest index. Every array cell with a higher index is empty.
   */
  var lastFreq = priority.length - 1
  
  /**
   * Frequency of the digram last returned; for the placeholder it takes lastFreq.
   */
  var lastMax = 0
  
  /**
   * Set of digrams that have been added with a single occurrence so far.
   */
  val addedNew = HashSet[LUDigram]()
  
  // This runs during construction. Members declared below this line are still unset then, so the
  // free-edge setup must not rely on them.
  initializeAllFreeEdges
  
  def getGraph = g
  
  /**
   * Removes all digram occurrences.
   */
  def clear = {
    activeDigrams.clear
    for (sublist <- priority)
    	sublist.clear
    sum = 0
    visitedEdges = 0
  }
  
  /**
   * Removes priority queue (for pruning).
   */
  def prioClear = {
    sum = 0
    visitedEdges = 0
    
    //TODO: Überprüfen, Digramm wird evtl. in jeder Runde hinzugefügt, auch wenn es vorher schon da ist
    for (d <- addedNew) {
       removeDigram(d)
    }
    addedNew.clear
  }

  /**
   * Adds a given digram occurrence to the nested list that corresponds to the digram and increases
   * the total occurrence count.
   * For all ''OccurrenceInfo'' objects @see OccurrenceInfo and @see FrequencyTable#append,
   * for all other objects @see FrequencyTable#activeDigrams
   * 
   * @param e1 one of the hyperedges the occurrence consists of
   * @param e2 the other hyperedge of the occurrence
   * @param d the digram that is represented by the occurrence
   */
  private def append(e1: LHyperEdge[LNode], e2: LHyperEdge[LNode], d: LUDigram) {
    val i1 = new OccurrenceInfo(e1, e2)
    val i2 = new OccurrenceInfo(e2, e1)
    Globals.getOcc(e1.label)(d) = i1
    Globals.getOcc(e2.label)(d) = i2
    if (activeDigrams.contains(d)) {
      val (first, last, freq) = activeDigrams(d)
    	OccurrenceList.append(last, i1, d)
      activeDigrams(d) = (first, i1, freq + 1)
    }
    else activeDigrams(d) = (i1, i1, 1)
  }

  /**
   * Removes a given digram occurrence from the active digrams table and the associated priority queue.
   * For removing the ''OccurrenceInfo'' object @see OccurrenceInfo and @see FrequencyTable#remove,
   * all other objects are updated accordingly.
   * 
   * @param e1 one of the edges of the occurrence
   * @param e2 the second edge of the occurrence
   * @param d the digram that is represented by the occurrence
   */
  private def remove(e1: LHyperEdge[LNode], e2: LHyperEdge[LNode], d: LUDigram) {
    val i1 = Globals.getOcc(e1.label)(d)
    val i2 = Globals.getOcc(e2.label)(d)
    val (first, last, freq) = activeDigrams(d)
    // Frequencies at or above the array length share the last bucket. For example, with 10
    // buckets, frequency 15 lives in bucket 9.
    val prio = if (freq < priority.length) freq else priority.length - 1
    
    var newFirst = first
    var newLast = last
    // Callers may pass the edges in either order, so i1 can be either half of the pair. Both
    // halves are compared against the stored ends.
    if (i1 == last || i2 == last) {
      if (freq == 1) {
        activeDigrams -= d
      }
      else
        // prevOcc points to the twin of the previous occurrence. Looking up that twin's otherEdge
        // returns the previous occurrence's first-side record, which is the form kept as last.
        newLast = Globals.getOcc(i1.prevOcc.otherEdge.label)(d)
    }
    if (i1 == first || i2 == first) {
      if (freq == 1) {
        activeDigrams -= d
      }
      else
        newFirst = i1.nextOcc
    }
    
    OccurrenceList.remove(i1, d)
    
    if (freq > 1) activeDigrams(d) = (newFirst, newLast, freq - 1)
    // Bucket entries are (digram, frequency) tuples, so removal must use the exact frequency the
    // entry was added with.
    priority(prio) -= ((d, freq))
    if (freq > 1) {
        val newPrio = if (freq - 1 < priority.length) freq - 1 else priority.length - 1
        priority(newPrio) += ((d, freq - 1))
    }
    
    Globals.getOcc(e1.label) -= d
    Globals.getOcc(e2.label) -= d

    val l1 = Globals.shortLabel(Globals.getString(e1.label))
    val l2 = Globals.shortLabel(Globals.getString(e2.label))
    // Once this pairing is gone, each edge is free again for the other's label at its own nodes.
    // This only happens where that label pair already has a set.
    for (n <- e2) {
      if (n.freeEdges.contains(l1) && n.freeEdges(l1).contains(l2))
        n.freeEdges(l1)(l2) += e2
    }
    for (n <- e1) {
      if (n.freeEdges.contains(l2) && n.freeEdges(l2).contains(l1))
    	n.freeEdges(l2)(l1) += e1
    }
  }

  /**
   * Returns all occurrences of a given digram
   *
   * @param d the digram
   * @return A collection containing tuples (e1, e2) of all occurrences of {@code d}
   */
  def frequencies(d: LUDigram): Iterable[(LHyperEdge[LNode], LHyperEdge[LNode])] =
    OccurrenceList.iterateFrom(activeDigrams(d)._1)

  val getTimes = new Array[Long](1000)
  val extSetTimes = new Array[Long](1000)
  val digramTimes = new Array[Long](1000)
  val ifTimes = new Array[Long](1000)
  var freqCounter = 0

  /**
   * Counts the occurrences of a digram consisting of the two hyperedges in the input graph and adds them to the table.
   * For counting hyperedges that share a node, but are not neighbours, use @see addOccurrence.
   *
   * @param x1 a hyperedge belonging to the input graph
   * @param x2 a hyperedge belonging to the input graph
   */
  def countFrequency(x1: LHyperEdge[LNode], x2: LHyperEdge[LNode]) {
    if (Globals.debug >= 4) {
      
    	sum += 1
    	if (sum % 100000 == 0) println("Besuchte Paare: " + sum)
      
    }
    
    val extSets = if (Globals.nodeCompression) {
      
	    //IDs of the nodes that are attached to further edges and thus must be external
	    val mustExternal = makeExternalIDList(x1.toSet ++ x2.toSet, x1, x2)
	    val optional = {
	      if (Globals.perms)
	    	// Example: nodes {1,2,3} with 2 required give optional sets {}, {1}, {3} and {1,3}.
	    	// Each is then joined with {2}.
	    	powerSet(x1.toSet.map[Int, Set[Int]](_.getId) ++ x2.toSet.map[Int, Set[Int]](_.getId) -- mustExternal.toSet)
	      else
	        Set[Set[Int]](Set())
	    }
	    optional.map(_ ++ mustExternal)
    }
    else {
    	Set[Set[Int]]((x1.toSet ++ x2.toSet).map[Int, Set[Int]](_.getId))
    }
    
    //For every set of external nodes
    for (s <- extSets; if s.size > 0 && (Globals.maxRank == 0 || s.size <= Globals.maxRank)) {
    	
      // d1 puts the edge that Globals.isSmaller ranks first in front; d2 is the reverse.
      val d1 = if (Globals.isSmaller(x1, x2)) new LUDigram(x1, x2, s) else new LUDigram(x2, x1, s)
      val d2 = if (Globals.isSmaller(x1, x2)) new LUDigram(x2, x1, s) else new LUDigram(x1, x2, s)
	
      //If both edges are unique in their digram, add the occurrence to the table
      if ( (! Globals.getOcc(x1.label).contains(d1)) && (! Globals.getOcc(x1.label).contains(d2)) &&
      		 (! Globals.getOcc(x2.label).contains(d1)) && (! Globals.getOcc(x2.label).contains(d2)) )
      	// If the reversed orientation is already active, the pair is counted under it with swapped
      	// roles. This keeps one pair from feeding two orientations of the same digram.
      	if (activeDigrams.contains(d2) && d1 != d2) addOccurrence(x2, x1, d2)
      	else addOccurrence(x1, x2, d1)
    }
  }

  /**
   * Generates the power set of a given set, restricted to member sets of at most maxRank elements
   * if maxRank is positive
   * 
   * @param set the set whose power set will be generated
   * @param acc the current state of the resulting powerset
   * @return current state of resulting powerset
   */
  private def powerSet(set: Set[Int], acc: Set[Set[Int]] = Set(Set[Int]())): Set[Set[Int]] = {
    // Each pass adds one element to the sets of acc, so set sizes grow by one per recursion.
    // Example: for {1,2} with no rank limit, pass 1 gives {},{1},{2} and pass 2 adds {1,2}, then
    // it stops. With maxRank 1, pass 2 adds nothing, and the unchanged result ends the recursion.
    var newSet = acc
    if (Globals.maxRank > 0)
      for (i <- set) newSet = newSet ++ acc.withFilter(s => !s(i) && s.size < Globals.maxRank).map(s => s + i)
    else
      for (i <- set) newSet = newSet ++ acc.withFilter(s => !s(i)).map(s => s + i)
    if (newSet(set)) newSet
    else if (newSet == acc) newSet
    else powerSet(set, newSet)
  }
  
  /**
   * Generates a priority queue which saves digrams with their number of occurrences.
   */
  def initializePQ = {
    /*replace code for counting pairs for original FreqTable here*/
  }
  
  def initializeAllFreeEdges {
    var count = 0
    if (Globals.debug >= 1)
    	println("Initializing all free edges.")
    g.nodes.foreach( n => {
      initializeFreeEdges(n)
      n.unlooked = n.edges.size
      if (Globals.debug >= 4) {
        count += 1
    	if (count % 5000 == 0) println("Done: " + count)
      }
    })
  }
  
  def initializeFreeEdges(n: g.NodeT) {
    n.freeEdges.clear
    
    //Hier wird n.edges zwei Mal durchlaufen, außerdem gibt es ein leeres HashSet, das am Ende bestehen bleibt.
    //Das geht eventuell effizienter, wenn man es nah an der worst case komplexität und Speicherverbrauch kriegt.
    
    val edges = n.edges.toSet
    val labels = edges.map(x => Globals.shortLabel(Globals.getString(x.label)))
    // freeEdges(l1)(l2) holds the edges at n with short label l2 that have no occurrence whose
    // other edge has short label l1. Every ordered pair of labels at n gets a set; labels {a,b}
    // give four.
    val eByLbl = (for (l <- labels) yield (l, edges.filter(x => Globals.shortLabel(Globals.getString(x.label)) == l))).toMap
    val combinations = labels.flatMap(l1 => labels.map(l2 => (l1, l2)))
    for ((l1, l2) <- combinations) {
      if (! n.freeEdges.contains(l1)) n.freeEdges(l1) = HashMap[String, HashSet[LHyperEdge[LNode]]]()
      if (! n.freeEdges(l1).contains(l2)) n.freeEdges(l1)(l2) = HashSet[LHyperEdge[LNode]]() ++
            	eByLbl(l2).filter( x =>
            		  Globals.getOcc(x.label).values.forall( y =>
            		    Globals.shortLabel(Globals.getString(y.otherEdge.label)) != l1
            		  )
            	).map(_.toOuter)
    }
  }
  
  def initializeFreeEdges(lbl: String, n: g.NodeT) {
    val edges = n.edges.toIterator
    // head needs n to have an edge. The shown caller only gets here for nodes above maxDegree.
    var e = n.edges.head
    val labels = n.edges.toIterator.map(x => Globals.shortLabel(Globals.getString(x.label)))
    
    n.freeEdges(lbl) = HashMap[String, HashSet[LHyperEdge[LNode]]]()
    for (l <- labels)
      n.freeEdges(lbl)(l) = HashSet[LHyperEdge[LNode]]()
    
    while (edges.hasNext) {
      e = edges.next
      val known = Globals.getOcc(e.label).values.exists ( y =>
            		    Globals.shortLabel(Globals.getString(y.otherEdge.label)) == lbl
            		  )
      if (! known) {
        val l = Globals.shortLabel(Globals.getString(e.label))
    	n.freeEdges(lbl)(l) += e.toOuter
      }
    }
  }

  /**
   * Removes all digram occurrences the hyperedges {@code e1} and {@code e2} take part in.
   *
   * @param e1 a hyperedge belonging to the graph
   * @param e2 a hyperedge belonging to the graph
   */
  def decreaseFreq(e1: LHyperEdge[LNode], e2: LHyperEdge[LNode]) = {
    // Occurrences with third edges go first, then the e1–e2 pairing itself. The pairing's twin
    // under e2 is the same occurrence, so e1's side suffices. remove puts edges back into free
    // sets, and the loop below takes e1 and e2 out again.
    for ((d, i) <- Globals.getOcc(e1.label); if (i.otherEdge != e2) )
      remove(i.thisEdge, i.otherEdge, d)
    for ((d, i) <- Globals.getOcc(e2.label); if (i.otherEdge != e1) )
      remove(i.thisEdge, i.otherEdge, d)
    for ((d, i) <- Globals.getOcc(e1.label); if (i.otherEdge == e2) )
      remove(i.thisEdge, i.otherEdge, d)

    val nodes = e1.toSet ++ e2.toSet
    for (n <- nodes) {
      for (l1 <- n.freeEdges.keys)
        for (l2 <- n.freeEdges(l1).keys) {
          n.freeEdges(l1)(l2) -= e1
          n.freeEdges(l1)(l2) -= e2
        }
    }
  }

  /**
   * Returns all hyperedges of {@code s} except {@code e}, sorted by [[Globals.edgeOrder]].
   *
   * @param s a set of hyperedges
   * @param e the hyperedge to leave out
   */
  private def everyPair(s: Set[LHyperEdge[LNode]], e: LHyperEdge[LNode]) = (s - e).toVector.sorted(Globals.edgeOrder)
  
  var fullInitCounter = 0
  var reuseCounter = 0
      
  private def getPairsFromContext(n: g.NodeT, e: LHyperEdge[LNode], ignore: Set[String]): Vector[LHyperEdge[LNode]] = {
    if (Globals.maxDegree != 0 && n.edges.size > Globals.maxDegree) {
      var result = Vector[LHyperEdge[LNode]]()
      val eLbl = Globals.shortLabel(Globals.getString(e.label))
      
      if (n.freeEdges.contains(eLbl)) {
        if (Globals.debug >= 1)
          reuseCounter += 1
        for (l <- n.freeEdges(eLbl).keys; if (! ignore(l))) {
    	  // Above maxDegree, only one partner per label is taken: the first free edge other than e
    	  // in Globals.edgeOrder. This bounds the pairs tried at busy nodes.
    	  val edge = (n.freeEdges(eLbl)(l).toList.sorted(Globals.edgeOrder)).find(_ != e)
    	  edge match {
      	  // When e is the only free edge of its own label here, it is put back so it stays
      	  // available to later edges.
      	  case None if (eLbl == l) => n.freeEdges(eLbl)(l) += e
      	  case Some(x) => result :+= x
      	  case _ =>
      	}
        }
      }
      else {
        initializeFreeEdges(Globals.shortLabel(Globals.getString(e.label)), n)
        if (Globals.debug >= 1) fullInitCounter += 1
        // The row for e's label now exists, so this recursion takes the reuse branch and goes no
        // deeper.
        result = getPairsFromContext(n, e, ignore)
      }
      result
    } else everyPair(n.edges.toSet.map( (x: g.EdgeT) => x.toOuter ),e)
  }

  def increaseFreq(e: LHyperEdge[LNode]) = {
    e.toSet.map((x: LNode) => g.get(x)).foreach(n => {
      val toIgnore = Set[String]()
      // A pair sharing two nodes reaches countFrequency twice; the uniqueness check turns down the
      // second call.
      getPairsFromContext(n, e, toIgnore).foreach( countFrequency(e, _) )
    })
  }

  /**
   * Adds digram occurrences where {@code e1} and  {@code e2} both map to hyperedges of an input graph and {@code e2}
   * is connected to {@code e1}.
   *
   * @param e1 a hyperedge mapping to one of the edges of the input graph
   * @param e2 a hyperedges mapping to one of the input edges that is connected to {@code e1}
   * @param d the digram the two hyperedges form
   */
  def addOccurrence(e1: LHyperEdge[LNode], e2: LHyperEdge[LNode], d: LUDigram) = {
    
    if (activeDigrams contains d) {
      val oldFreq = activeDigrams(d)._3
      val oldPrio = if (oldFreq < priority.length) oldFreq else priority.length - 1
      val newPrio = if (oldPrio + 1 < priority.length) oldPrio + 1 else priority.length - 1

      append(e1, e2, d)

      // A second occurrence means the digram is no longer single, so pruning will keep it.
      if (addedNew contains d)
        addedNew -= d
	  priority(oldPrio) -= ((d, oldFreq))
	  priority(newPrio) += ((d, oldFreq + 1))
    }
    else  {
      append(e1, e2, d)
      
      addedNew += d
      priority(1) += ((d, 1))
    }
    val l1 = Globals.shortLabel(Globals.getString(e1.label))
    val l2 = Globals.shortLabel(Globals.getString(e2.label))
    for (n <- e2) {
      if (n.freeEdges.contains(l1) && n.freeEdges(l1).contains(l2))
        n.freeEdges(l1)(l2) -= e2
    }
    for (n <- e1) {
      if (n.freeEdges.contains(l2) && n.freeEdges(l2).contains(l1))
    	n.freeEdges(l2)(l1) -= e1 
    }
    
  }
  
  /**
   * Removes a given digram completely from the frequency table.
   */
  def removeDigram(d: LUDigram) = {
    while (activeDigrams contains d) {
      val i = activeDigrams(d)._1
      remove(i.thisEdge, i.otherEdge, d)
    }
  }
  
  /**
   * Returns a list of the IDs of those nodes that are attached to a hyperedge other than the given ones
   */
  def makeExternalIDList(nodes: Set[LNode], e1: LHyperEdge[LNode], e2: LHyperEdge[LNode]): List[Int] = {
    var l: List[Int] = Nil
    nodes.map(x => g get x).foreach( n =>
      if (n.edges exists ( y => (y.toOuter != e1 && y.toOuter != e2) || (e1 != y.toOuter && e2 != y.toOuter) ))
        l = n.getId :: l
    )
    l
  }
  
  /**
   * Returns digram with the highest number of saved state transitions by replacing it.
   */
  def getMostFrequentDigram(): LUDigram = {
    var d: LUDigram = null

    if (Globals.virtual) {
      while (lastFreq >= 0 && priority(lastFreq).size == 0)
        lastFreq -= 1
    }
    else
      while (lastFreq >= 0 && priority(lastFreq).filter(!_._1.hasVirtual).isEmpty)
        lastFreq -= 1

    // If no digram without virtual parts has frequency above 1, virtual digrams are switched on
    // for good and the scan restarts from the top bucket.
    if (!Globals.virtual && lastFreq <= 1) {
      Globals.virtual = true
    	lastFreq = priority.size - 1
    	while (lastFreq >= 0 && priority(lastFreq).size == 0) lastFreq -= 1
    }
    
    // Bucket 0 is never used, so 0 or less means nothing worth replacing remains.
    if (lastFreq > 0) {
    	while (d == null) {
    		// Only the last bucket mixes frequencies, so its maximum is searched and the true
    		// count read. Lower buckets hold exactly their index.
    		if (lastFreq == priority.length - 1) {
    			d = if (Globals.virtual) priority(lastFreq).maxBy(_._2)._1
    					else priority(lastFreq).filter(!_._1.hasVirtual).maxBy(_._2)._1
    			lastMax = activeDigrams(d)._3
    		}
    		else {
    			d = if (Globals.virtual) priority(lastFreq).head._1
    					else priority(lastFreq).filter(!_._1.hasVirtual).head._1
    			lastMax = lastFreq
    		}
    	}
    	d
    }
    else {
    	// The returned placeholder is stored with frequency 0 and null list ends, so its count
    	// reads as 0.
    	d = new LUDigram(LkHyperEdge(new LNode(1), new LNode(2))(Terminal("")), LkHyperEdge(new LNode(2), new LNode(3))(Terminal("")), Nil)
    	activeDigrams(d) = (null, null, 0)
    	lastMax = lastFreq
    	d
    }
  }
  
  val origSize: Double = Globals.X.size(g)
  
  var savingCounter = 0
  
  /**
   * Example: digramSize 10, 2 external nodes, tentacleSize 4 and 3 occurrences give 3*(10-2-4)-10
   * = 2.
   */
  def wouldSave(d: LUDigram, n: Int): Int = (n * (Globals.X.digramSize(d) - d.external.size - Globals.X.tentacleSize(d)) - Globals.X.digramSize(d)).toInt

  /**
   * Returns digram with the highest number of actually saved edges by replacing it.
   */
  def getMostSavingDigram(): LUDigram = {
    var d: LUDigram = null
    
    if (activeDigrams.isEmpty) {
      d = new LUDigram(LkHyperEdge(new LNode(1), new LNode(2))(Terminal("")), LkHyperEdge(new LNode(2), new LNode(3))(Terminal("")), Nil)
      activeDigrams(d) = (null, null, 0)
      lastMax = lastFreq
      if (! Globals.virtual)
        Globals.virtual = true
    }
    else {
      // This scans every active digram on each call rather than using the buckets.
      d = activeDigrams.keys.map( x => (x, wouldSave(x, activeDigrams(x)._3)) ).maxBy(_._2)._1
      //If the saving is not positive
      if (wouldSave(d, activeDigrams(d)._3) < 1) {
        d = new LUDigram(LkHyperEdge(new LNode(1), new LNode(2))(Terminal("")), LkHyperEdge(new LNode(2), new LNode(3))(Terminal("")), Nil)
        activeDigrams(d) = (null, null, 0)
        lastMax = lastFreq
        if (! Globals.virtual)
          Globals.virtual = true
      }
    }
    
    d
  }
  
  /**
   * Visits all pairs of hyperedges that share at least one node, but does not store the results.
   * 
   * @param n nodes with higher degree will be ignored
   */
  def purelyVisitPairs(n: Int = 0) = {
  	purelyVisitRec(g.edges.toSet, n)
  }

  @scala.annotation.tailrec
  private def purelyVisitRec(undone: Set[g.EdgeT], n: Int) {
  	// head requires a non-empty set, so the graph needs at least one edge. Each edge is paired
  	// only with edges still in tail, so a pair is counted once per shared node.
  	val e = undone.head
  	val tail = undone - e
  	if (n > 0)
	  	// Nodes above degree n are skipped.
	  	for (x <- e.nodes; if x.edges.size <= n; y <- x.edges; if (tail contains y)) sum += 1
  	else
  		for (x <- e.nodes; y <- x.edges; if (tail contains y)) sum += 1
				    
  	if (tail.nonEmpty) purelyVisitRec(tail, n)
  }
  
}
