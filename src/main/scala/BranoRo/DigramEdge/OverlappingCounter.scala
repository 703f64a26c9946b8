/*
 * Sums, over every node, its incoming edges labelled lbl1 times its outgoing edges labelled lbl2.
 * Nodes are visited breadth-first from a lowest-degree node, restarting from unvisited nodes in
 * ascending degree so each component is reached.
 */
package BranoRo.DigramEdge

import scalax.collection.mutable.Graph
import scalax.collection.edge.LHyperEdge
import scala.collection.mutable.Queue

object OverlappingCounter {
  def count(g: Graph[LNode, LHyperEdge], lbl1: String, lbl2: String) : Int = {
    var i = 0

	  // find node with minimal degree
	  var start = g.nodes.minBy(_.degree)
	  val nextStart = g.nodes.toList.sortWith((x, y) => x.degree < y.degree).iterator
	  
	  // list of nodes to visit in the future
	  val todo = Queue[g.NodeT]()
	  // set of nodes that were processed
	  var done = Set[g.NodeT]()
	  todo.enqueue(start)
	  
	  while (!todo.isEmpty || nextStart.hasNext) {
	    if (!todo.isEmpty) {
	      val node = todo.dequeue
	      // A node may be queued more than once, and this check keeps it from being counted twice.
	      // For example, two matching incoming and three matching outgoing edges add 6.
	      if (!done(node)) {
	        val num1 = node.incoming.count(e => Globals.getString(e.label) == lbl1)
	        val num2 = node.outgoing.count(e => Globals.getString(e.label) == lbl2)
  	      
  	      done += node
  	      i += num1 * num2
  	      
  	      for (n <- node.neighbors if !done.contains(n))
  	        todo.enqueue(n)
	      }
	    } else {
	      // handle unconnected graph components
	      start = nextStart.next
	      while (done.contains(start) && nextStart.hasNext) start = nextStart.next
	      if (!done.contains(start)) todo.enqueue(start)
	    }
	  }
    
    i
  }
}
