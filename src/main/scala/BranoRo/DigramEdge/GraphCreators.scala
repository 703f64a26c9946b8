/*
 * Builds small test graphs on the scala-graph mutable Graph, using integer LNode ids, with
 * LkDiHyperEdge for the directed families and LkHyperEdge for the undirected ones. Every edge is
 * labelled Terminal("1") except in mr2Example. artificialGraphCreator reads a family name and size
 * keys from a string map and dispatches to one builder. Each builder creates its own graph, adds
 * edges whose endpoints are computed from ids, and returns it, so the id formulas alone decide the
 * shape. fullBinTree grows its levels through the tail-recursive treebuilder.
 */
package BranoRo.DigramEdge

import scala.collection.mutable.Queue
import scala.collection.mutable.HashMap

import scalax.collection.mutable.Graph
import scalax.collection.edge.Implicits._
import scalax.collection.edge._

import BranoRo.DigramEdge.Globals._

object GraphCreators {

  // builds the artificial graph named by params("t")
  def artificialGraphCreator(params : HashMap[String,String]) : Graph[LNode, LHyperEdge] = {
    var x = Graph[LNode,LHyperEdge]()
    params("t") match {
      case "erdosRenyi" => x = erdosRenyiGraph(params("nodes").toInt, params("edgeProb").toDouble, rnd)
      case "clique" => x = clique(params("nodes").toInt)
      case "squareGrid" => x = squareGrid(params("nodes").toInt)
      case "grid" => x = grid(params("layers").toInt)
      case "lilSquare" => x = littleSquare
      case "windmill" => x = windmill(params("blades").toInt)
      case "line" => x = line(params("nodes").toInt)
      case "directedLine" => x = diLine(params("nodes").toInt)
      case "circle" => x = circle(params("nodes").toInt)
      case "directedCircle" => x = diCircle(params("nodes").toInt)
      case "windowGraph" => x = windowGraph(params("layers").toInt)
      case "triangleFractal" => x = triangleFractal(params("layers").toInt)
      case "triangleGraph" => x = triangleGraph(params("layers").toInt)
      case "cartwheel" => x = cartwheel(params("layers").toInt)
      case "ladder" => x = crossedLadder(params("layers").toInt)
      case "ring" => x = doubleRing(params("nodes").toInt)
      case "mr2Example" => x = mr2Example(params("nodes").toInt)
      case _ => sys.error(s"Unknown graph/file type: ${params("t")}")
    }
    x
  }
  
  // erdos renyi graph
  def erdosRenyiGraph(n : Int, p : Double, rnd : scala.util.Random = new scala.util.Random()) : Graph[LNode, LHyperEdge] = {
    // Each ordered pair (i, j) over 1..n, including i == j, is drawn on its own with probability
    // p. Self-loops can therefore appear, and the two directions of a pair are independent. Nodes
    // are added first so that isolated nodes remain.
    val g = Graph[LNode, LHyperEdge]()
    (1 until n+1).foreach( i =>
      g += LNode(i)  
          )
    (1 until n+1).foreach( i =>
      (1 until n+1).foreach( j =>
        if (rnd.nextDouble < p) 
        	g += LkDiHyperEdge(LNode(i),LNode(j))(Terminal("1"))
          )
          )
    g
  }
  // clique graph
  def clique(n : Int) : Graph[LNode, LHyperEdge] = {
    // Every ordered pair with i != j is offered, so each unordered pair is passed to += twice,
    // once as (i,j) and once as (j,i).
    val g = Graph[LNode, LHyperEdge]()
    (1 until n+1).foreach( i =>
      g += LNode(i)  
          )
    (1 until n+1).foreach( i =>
      (1 until n+1).foreach( j =>
        if (i != j) 
        	g += LkHyperEdge(LNode(i),LNode(j))(Terminal("1"))
          )
          )
    g
  }
  // n x n grid graph
  def squareGrid(n : Int) : Graph[LNode, LHyperEdge] = {
    val g = Graph[LNode, LHyperEdge]()
    (1 until n*n+1).foreach( i => g += LNode(i))
    (1 until n*n+1).foreach(i => {
    	// Nodes are numbered row by row, n per row. (i+1)%n != 1 skips the last node of each row:
    	// with n = 3, i = 3 gives 4%3 = 1, so no edge 3-4 is added.
    	if ((i+1)%n != 1) {
    			g += LkHyperEdge(LNode(i),LNode(i+1))(Terminal("1"))
    		}
    		// This is the edge to the node one row down, skipped on the bottom row.
    		if (i + n <= n*n)
    			g += LkHyperEdge(LNode(i),LNode(i+n))(Terminal("1"))
    } )
    g
  }
  // n-layer grid graph with 2^n nodes per layer
  def grid(n: Int) : Graph[LNode, LHyperEdge] = {
    val g = Graph[LNode, LHyperEdge]()
    // The row width is m = 2^n, so n = 2 gives m = 4 and 8 nodes in two rows.
    val m = math.pow(2,n).toInt
    (1 until n*m+1).foreach( i => g += LNode(i))
    (1 until n*m+1).foreach(i => {
    	if ((i+1)%m != 1) {
    			g += LkHyperEdge(LNode(i),LNode(i+1))(Terminal("1"))
    		}
    		if (i + m <= n*m)
    			g += LkHyperEdge(LNode(i),LNode(i+m))(Terminal("1"))
    } )
    g
  }
  // little directed square with one diagonal
  def littleSquare() : Graph[LNode, LHyperEdge] = {
    val g = Graph[LNode,LHyperEdge]()
    (1 until 5).foreach(i => g += LNode(i))
    // With 1→2→3→4→1 forming a directed cycle, the last edge 1→3 is the diagonal.
    g += LkDiHyperEdge(LNode(1),LNode(2))(Terminal("1"))
    g += LkDiHyperEdge(LNode(2),LNode(3))(Terminal("1"))
    g += LkDiHyperEdge(LNode(3),LNode(4))(Terminal("1"))
    g += LkDiHyperEdge(LNode(4),LNode(1))(Terminal("1"))
    g += LkDiHyperEdge(LNode(1),LNode(3))(Terminal("1"))
    g
  }
  // windmill graph: n triangles sharing the center node 0
  def windmill(n : Int) : Graph[LNode, LHyperEdge] = {
    val g = Graph[LNode,LHyperEdge](new LNode(0))
    val c = g get new LNode(0)
    (1 until n+1).foreach(i => {
      // Blade i uses nodes 2i-1 and 2i, so blade 1 is the triangle 0,1,2 and blade 2 is 0,3,4.
      // With n = 0 only the hub remains.
      g.add(LkHyperEdge(c.value,new LNode(2*i -1))(Terminal("1")))
      g.add(LkHyperEdge(new LNode(2*i -1), new LNode(2*i))(Terminal("1")))
      g.add(LkHyperEdge(new LNode(2*i),c.value)(Terminal("1")))
      }  )
    g   
  }  
  // directed windmill graph
  def directedWindmill(n : Int) : Graph[LNode, LHyperEdge] = {
    val g = Graph[LNode, LHyperEdge](new LNode(0))
    val c = g get new LNode(0)
    (1 until n+1).foreach(i => {
      // The ids match windmill, but each blade is the directed cycle 0→2i-1→2i→0.
      g.add(LkDiHyperEdge(c.value,new LNode(2*i -1))(Terminal("1")))
      g.add(LkDiHyperEdge(new LNode(2*i -1), new LNode(2*i))(Terminal("1")))
      g.add(LkDiHyperEdge(new LNode(2*i),c.value)(Terminal("1")))
      }  )
   g  
  }
  // line graph
  def line(n : Int) : Graph[LNode, LHyperEdge] = {
    val g = Graph[LNode,LHyperEdge]()
    // The edges (i-1, i) give n edges over nodes 0..n, and n = 0 yields an empty graph.
    g ++= (1 until n+1).map(i => LkHyperEdge(new LNode(i-1),new LNode(i))(Terminal("1"))).toList
    g
  }
  def diLine(n : Int) : Graph[LNode, LHyperEdge] = {
    val g = Graph[LNode,LHyperEdge]()
    g ++=  (1 until n+1).map(i => LkDiHyperEdge(new LNode(i-1),new LNode(i))(Terminal("1"))).toList
    g
  }
  // circle graph
  def circle(n : Int) : Graph[LNode, LHyperEdge] = {
    val g = Graph[LNode,LHyperEdge]()
  	// Because % binds tighter than -, the source is i - (1 % n), which is i-1 for n > 1, while i %
  	// n wraps the last target to 0. For example, n = 4 gives 0-1, 1-2, 2-3, 3-0.
  	g ++= (1 until n+1).map(i => LkHyperEdge(new LNode(i-1%n),new LNode(i%n))(Terminal("1"))).toList
    g
  }
  def diCircle(n : Int) : Graph[LNode, LHyperEdge] = {
    val g = Graph[LNode,LHyperEdge]()
  	g ++= (1 until n+1).map(i => LkDiHyperEdge(new LNode(i-1%n),new LNode(i%n))(Terminal("1"))).toList
    g
  }
  // directed window graph
  def windowGraph(n : Int) : Graph[LNode, LHyperEdge] = {
    val g = Graph[LNode,LHyperEdge]()
    (0 until n).foreach(i => {
      // Layer i owns nodes 4i+1..4i+4, and j%4 wraps j = 4 back to the first of them, so this adds
      // the directed cycle 4i+1→4i+2→4i+3→4i+4→4i+1.
      g ++= (1 until 5).map(j => LkDiHyperEdge(LNode(i*4 + (j - 1)+1), LNode(i*4 + (j%4)+1))(Terminal("1"))).toList
      if (i > 0) {
        // Each node of layer i-1 links to the matching node of layer i; for i = 1 that is 1→5,
        // 2→6, 3→7, 4→8.
        g ++= (1 until 5).map(j => LkDiHyperEdge(LNode((i-1)*4 + (j%4)+1), LNode(i*4 + (j%4)+1))(Terminal("1"))).toList
      }
    })
    g
  }
  // directed triangle fractal graph
  def triangleFractal(n : Int) : Graph[LNode, LHyperEdge] = {
    val g = Graph[LNode,LHyperEdge]()
    // The queue holds, in FIFO order, the edges that still need a triangle built on them.
    val edges = Queue[LHyperEdge[LNode]]()
    g += LkDiHyperEdge(LNode(1), LNode(2))(Terminal("1"))
    g += LkDiHyperEdge(LNode(2), LNode(3))(Terminal("1"))
    g += LkDiHyperEdge(LNode(3), LNode(1))(Terminal("1"))
    // The three seed edges are queued in the edge set's iteration order, which decides which new
    // id lands on which edge.
    g.edges.toOuter.foreach( e => edges.enqueue(e))
    // With n = 2, one round adds nodes 4, 5 and 6; with n = 1 only the starting triangle remains.
    var curID = 4
    (1 until n).foreach( i => {
      (0 until math.pow(2,i-1).toInt*3).foreach( j => {
        // Round i dequeues 3·2^(i-1) edges, which is exactly what the previous round queued, since
        // each dequeue queues two. For an edge u→v, the new node c gets c→u and v→c, which closes
        // the directed triangle u→v→c→u.
        val onEdge = edges.dequeue()
        val edge1 = LkDiHyperEdge(LNode(curID),onEdge.head)(Terminal("1"))
        val edge2 = LkDiHyperEdge(onEdge.last,LNode(curID))(Terminal("1"))
        curID += 1
        edges.enqueue(edge1)
        edges.enqueue(edge2)
        g += edge1
        g += edge2
      })
    })
    g
  }
  // directed triangle graph
  def triangleGraph(n : Int) : Graph[LNode, LHyperEdge] = {
    val g = Graph[LNode,LHyperEdge]()
    g += LNode(1)
    // The queue holds the current row from left to right; row i has i+1 nodes and starts at id
    // i(i+1)/2+1.
    val nodes = Queue[LNode]()
    nodes.enqueue(LNode(1))
    (0 until n).foreach(i => {
    	(0 until i+1).foreach(j => {
        val node = nodes.dequeue()
    		// The two nodes below k in row i are k+i+1 and k+i+2. For i = 1, node 2 gets 4 and 5,
    		// and node 3 gets 5 and 6.
    		val n1 = LNode(node.getId + i + 1)
    		val n2 = LNode(node.getId + i + 2)
    		g += LkDiHyperEdge(node, n1)(Terminal("1"))
    		g += LkDiHyperEdge(n1, n2)(Terminal("1"))
    		g += LkDiHyperEdge(node, n2)(Terminal("1"))
    		// Neighbouring nodes share a child, so only the row's first node queues n1, while
    		// every node queues n2. This gives row i+1 its i+2 nodes, each once.
    		if (j == 0)
    			nodes.enqueue(n1)
    		nodes.enqueue(n2)
        }   )
        }  ) 
    g
  }  
  // directed cartwheel graph
  def cartwheel(n : Int) : Graph[LNode, LHyperEdge] = {
    val g = Graph[LNode,LHyperEdge]()
    g += LNode(1)
    if (n >= 1) {
    	// Since i-1+2 is i+1, this adds 1→2 and the ring 2→3→…→9→2, where i = 8 wraps 9 back to 2.
    	g ++= (0 until 9).map(i => LkDiHyperEdge(LNode(i-1+2),LNode(i%8+2))(Terminal("1"))).toList
    	// These are spokes from hub 1 to each of nodes 2..9; i = 8 repeats the spoke to 2.
    	g ++= (0 until 9).map(i => LkDiHyperEdge(LNode(1),LNode(i%8+2))(Terminal("1"))).toList
    }
    var init = 2
    (1 until n).foreach( j => {
      // Each ring is twice the size of the previous one: 16 nodes for j = 1 and 32 for j = 2.
      val numNodes = math.pow(2,j+3).toInt
      // Stepping init past the previous ring, whose size is numNodes/2, makes init the new ring's
      // first id: 10 for j = 1, then 26.
      init += numNodes/2
      g ++= (1 until numNodes+1).map(i => LkDiHyperEdge(LNode(i-1%numNodes+init),LNode(i%numNodes+init))(Terminal("1"))).toList
      var k = 0
      var curPrev = init - numNodes/2
      (0 until numNodes by 2).foreach(i => {
        // The previous-ring node curPrev links to every second node of the new ring, init + 2k.
        // For j = 1 that is 2→10, 3→12, …, 9→24.
        g += LkDiHyperEdge(LNode(curPrev),LNode(curPrev+numNodes/2 + k))(Terminal("1"))
        curPrev += 1
        k += 1
      })
    })
    g
  }
  // non-directed double ring graph
  def doubleRing(n : Int) : Graph[LNode, LHyperEdge] = {
    val g = Graph[LNode,LHyperEdge]()
    g ++= (1 until n+1).map(i => LkHyperEdge(new LNode(i-1%n),new LNode(i%n))(Terminal("1"))).toList
    // This is the second ring n..2n-1, and the rungs below join i-1 to i-1+n. For example, n = 3
    // gives the rungs 0-3, 1-4 and 2-5.
    g ++= (1 until n+1).map(i => LkHyperEdge(new LNode(i-1%n+n),new LNode(i%n+n))(Terminal("1"))).toList
    (1 until n+1).foreach( i => g += LkHyperEdge(new LNode(i-1),new LNode(i-1+n))(Terminal("1")))
    g
  }
  // directed ladder with crossed rungs, n layers
  def crossedLadder(n : Int) : Graph[LNode, LHyperEdge] = {
    val g = Graph[LNode, LHyperEdge]()
    if (n < 1)
      sys.error("Must have at least one layer!")
    (1 until n+1).foreach(i => {
       // Layer i joins the pair p1 = 2i-1, p2 = 2i to the next pair i1, i2, so i = 1 gives 1→2,
       // 1→3, 4→3, 4→2 and the crossing 1→4. Because i1 and i2 become p1 and p2 of layer i+1,
       // neighbouring layers share a pair.
       val p1 = i-1 + i
       val p2 = p1 + 1
       val i1 = i + (i+1)
       val i2 = i1 + 1
       g += LkDiHyperEdge(LNode(p1),LNode(p2))(Terminal("1"))
       g += LkDiHyperEdge(LNode(p1),LNode(i1))(Terminal("1"))
       g += LkDiHyperEdge(LNode(i2),LNode(i1))(Terminal("1"))
       g += LkDiHyperEdge(LNode(i2),LNode(p2))(Terminal("1"))
       g += LkDiHyperEdge(LNode(p1),LNode(i2))(Terminal("1"))
    })
    // max = 2n+2 is the top id of the last pair. Two pendant nodes point into node 2 and node
    // 2n+1, so n = 1 adds 5→2 and 6→3.
    val max = 2*n + 2
    g += LkDiHyperEdge(LNode(max + 1),LNode(2))(Terminal("1"))
    g += LkDiHyperEdge(LNode(max + 2),LNode(max - 1))(Terminal("1"))
    g
  }
  // directed path labelled "6", each node with a pendant edge labelled 1 to 5
  def mr2Example(n : Int) : Graph[LNode, LHyperEdge] = {
    val g = Graph[LNode,LHyperEdge]()
    (1 until n).foreach( i => {
      g += LkDiHyperEdge(LNode(i),LNode(i+1))(Terminal("6"))
    })
    (1 until n+1).foreach( i => {
      // The pendant edge from node i goes to i+n, and its label cycles 2,3,4,5,1 for i = 1..5.
      // With n = 1 there is no path edge, only this pendant.
      val l = (i % 5) + 1
      g += LkDiHyperEdge(LNode(i),LNode(i+n))(Terminal(l.toString))
    })
    g
  }
  // full directed binary tree of height h
  def fullBinTree(h: Int) : Graph[LNode, LHyperEdge] = {
    val g = Graph[LNode,LHyperEdge](new LNode(0))
    // The root is the only node at this point, so head is LNode(0). Growing h-1 more levels gives
    // 2^h - 1 nodes, and h ≤ 1 leaves just the root.
    treebuilder(g, List(g.nodes.head.value), h-1)
    g
  }
  // adds two children to every node in l, then continues with the new leaves
  @scala.annotation.tailrec
  private def treebuilder(g : Graph[LNode, LHyperEdge], l : List[LNode], h : Int) : Unit = {
  	if (h > 0) {
      l.foreach(n => {
        // The current node count is the next unused id, because ids start at 0 and each step adds
        // two new ones. The root's children are 1 and 2, then node 1 gets 3 and 4, and node 2 gets
        // 5 and 6.
        g ++= List(LkDiHyperEdge(n, new LNode(g.nodes.size))(Terminal("1")),
            LkDiHyperEdge(n,new LNode(g.nodes.size + 1))(Terminal("1")))
    		  } )
    		  // The next frontier is every node without successors, which means the leaves just
    		  // added. Its order follows the node set's iteration, and that order decides which
    		  // parent gets which ids.
    		  treebuilder(g, g.nodes.filter(_.diSuccessors.size == 0).map(_.value).toList,h-1)
  	}
  }
}
