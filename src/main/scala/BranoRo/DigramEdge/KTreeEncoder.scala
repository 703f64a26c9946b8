package BranoRo.DigramEdge

import scala.collection.mutable

import scalax.collection.mutable.Graph
import scalax.collection.edge.{ LHyperEdge, LkHyperEdge, LkDiHyperEdge }

import Globals._

object KTreeEncoder {

  var permList = Vector[Int]()
  var labelList = Vector[Int]()
  /**
   * Every encoding reads k at call time, so changing it affects all later calls.
   */
  implicit var k: Int = 2
  val rank2NTMulti = mutable.HashMap[Int, Int]()

  def testGraph() = {
    val g = Graph[LNode, LHyperEdge]()

    g += LkDiHyperEdge(LNode(1), LNode(2), LNode(3))(Terminal(""))
    g += LkDiHyperEdge(LNode(2), LNode(5), LNode(4))(Terminal(""))
    g += LkDiHyperEdge(LNode(1), LNode(3), LNode(4))(Nonterminal("NT:1"))
    g += LkHyperEdge(LNode(2), LNode(3))(Terminal(""))
    g += LkHyperEdge(LNode(1), LNode(5))(Terminal("t"))
  }

  /** Tests the correctness of the kTreeEncoding function with two examples.
    */
  def testMatrix1() = {
    val x = new AdjacencyMatrix(4)

    x(0, 0) = 1
    x(0, 1) = 1
    x(1, 1) = 1
    x(2, 2) = 1
    x(2, 3) = 1
    x(3, 2) = 1

    x
  }
  /**
   * Expected [inner bits, leaf bits] for testMatrix1. Only the top-left and bottom-right 2 x 2
   * quadrants hold ones, giving inner bits 1, 0, 0, 1, then those quadrants' cells row by row.
   */
  def correct1 = Array(
    Vector(1, 0, 0, 1),
    Vector(1, 1, 0, 1, 1, 1, 1, 0))

  def testMatrix2() = {
    val x = new AdjacencyMatrix(11)

    x(0, 1) = 1
    x(1, 2) = 1
    x(1, 3) = 1
    x(1, 4) = 1
    x(7, 6) = 1
    x(8, 6) = 1
    x(8, 9) = 1
    x(9, 6) = 1
    x(9, 8) = 1
    x(9, 10) = 1
    x(10, 6) = 1
    x(10, 9) = 1

    x
  }
  def correct2 = Array(
    Vector(1, 0, 1, 1, 1, 1, 0, 1, 0, 1, 0, 0, 1, 0, 0, 0, 1, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0, 1, 0, 1, 1, 1, 1, 0),
    Vector(0, 1, 0, 0, 0, 0, 1, 1, 0, 0, 1, 0, 0, 0, 1, 0, 1, 0, 1, 0, 1, 0, 0, 0, 0, 1, 1, 0, 0, 0, 1, 0, 0, 1, 0, 0))

  def testExamples() = {
    val a1 = kTreeEncoding(testMatrix1())
    val a2 = kTreeEncoding(testMatrix2())

    (a1(0) sameElements correct1(0)) && (a1(1) sameElements correct1(1)) &&
      (a2(0) sameElements correct2(0)) && (a2(1) sameElements correct2(1))
  }

  /** Creates the (separate) adjacency matrices, performs the k2 tree encoding on each of them (returns the binary matrix representation
    * as an array in level-by-level order) and collects the results in a vector.
    *
    * @param g           graph which an adjacency matrix should be created for
    * @return            tuple: (Vector1, Map). Vector1 contains the k2 tree encoding of each adjacency matrix (terminal
    *                    matrices first, then the NT matrices). Map assigns each NT label the set of permutation IDs of
    *                    its hyperedges of rank > 2
    */
  def splitEncoding(g: Graph[LNode, LHyperEdge]):
    (Vector[Array[Vector[Int]]], mutable.HashMap[String, Set[Int]]) = {

    var v = Vector[Array[Vector[Int]]]()

    // create a vector, containing adj matrices (of the splitted terminal matrix and for each NT label)
    val adjacency = createSplitAdjMatrices(g)
    // k2 tree encode the adj matrices
    adjacency foreach { adj => v = v :+ kTreeEncoding(adj) }

    // every NT label gets an entry, also those without hyperedges of rank > 2
    val labels = mutable.HashMap[String, Set[Int]]()
    g.edges.toSet[g.EdgeT].withFilter(x => !getLabel(x.label).terminal).
      map(x => shortLabel(getString(x.label))).
      toVector.sorted.foreach(x => labels(x) = Set())
    g.edges.toOuter.withFilter(x => !getLabel(x.label).terminal && x.size > 2).foreach(x => {
      val s = shortLabel(getString(x.label))

      labels(s) = labels(s) + PermDict.getID(PermDict.makePermutation(x.map(_.getId).toVector))
    })

    (v, labels)
  }

  /** Creates a vector which contains the (split) adj matrices for the terminal and NT edges, represented as k2-trees.
    *
    * This method is called before the k2-tree representation is built (with the kTreeEncoding method).
    * @param g           graph which adjacency matrix should be created of
    * @return            the adjacency matrices
    */
  private def createSplitAdjMatrices(g: Graph[LNode, LHyperEdge]) : Vector[AdjacencyMatrix] = {
    /* the number of different terminal labels */
    val tLabels = g.edges.toOuter.filter(x => getLabel(x.label).terminal).map(x => getString(x.label).toInt).toSet
    // num is the largest terminal label, not the count, so every label up to it gets a matrix even
    // when unused. Terminal labels must be positive integers, and num is zero when there are no
    // terminal edges.
    val num = if (tLabels.isEmpty) 0 else tLabels.max

    /* the number of different NT labels */
    val mNT = g.edges.withFilter(x => !getLabel(x.label).terminal).
        map(x => shortLabel(getString(x.label))).size

    /* the actual size of the adjacency matrix */
    val n = List(g.nodes.size, g.nodes.maxBy(_.getId).getId).max + 1

    return makeSplitAdjIncMatrices(num, mNT, n, g.edges.toOuter)
  }

  /** Creates the adjacency matrices for each terminal label and for each NT label.
    *
    * @param nTerm       number of different labels used  (set of labels = {1, ..., nTerm})
    * @param nNT         number of different NT labels (set of labels = {"NT:1", ..., "NT:nNT"})
    */
  private def makeSplitAdjIncMatrices(nTerm: Int, nNT: Int, matSize:Int, edges: Iterable[LHyperEdge[LNode]]):
    Vector[AdjacencyMatrix] = {

    /* calculate the amount of NT edges of the same label for each vertex pos and each NT label.
       an entry of -1 signals, that the k2 tree won't be built for this label, because edges are of rank <= 2 */
    val ntSizes = Array.fill[Int](nNT)(0)
    val s2Labels = Array.fill[mutable.HashMap[String, Int]](nNT)(mutable.HashMap[String, Int]())
    edges.withFilter(x => !getLabel(x.label).terminal).foreach(x => {
      // The number after the colon, minus one, indexes ntSizes and s2Labels, so NT numbers must
      // run from 1 to nNT without gaps or the index falls outside the arrays.
      val i = getString(x.label).split(":")(1).toInt - 1

      if (x.size > 2) ntSizes(i) += 1
      else {
        ntSizes(i) = -1
        if (!s2Labels(i).contains(getString(x.label))) {
          // Each distinct full label string sharing this NT number gets the next index, which
          // later selects its own matrix.
          s2Labels(i)(getString(x.label)) = s2Labels(i).size
        }
      }
    })

    // Only NT numbers with more than one such string are recorded, keyed by the 1-based number.
    s2Labels foreach(i => if (!i.isEmpty && i.size > 1) rank2NTMulti(i.keys.head.split(":")(1).toInt) = i.keys.size)

    var adjVector = Vector.fill[AdjacencyMatrix](nTerm)(new AdjacencyMatrix(matSize))

    // create an adjacency-matrix for each NT label, and one for each label string of NT labels of rank <= 2
    for (j <- 0 until ntSizes.size) {
      val i = ntSizes(j)

      if (s2Labels(j).isEmpty) adjVector = adjVector :+ {
                                              // Rows of this matrix stand for edges and columns
                                              // for node ids, so it needs at least as many rows as
                                              // the label has rank > 2 edges.
                                              if (i > matSize) new AdjacencyMatrix(i)
                                              else new AdjacencyMatrix(matSize)
                                            }
      else for (l <- s2Labels(j)) adjVector = adjVector :+ new AdjacencyMatrix(matSize)
    }

    // create a vector with offsets for NTs, reflecting the special representation of NTs of the same rank
    var ntMatrixOffsets = Vector(0)

    val permLists = mutable.HashMap[Int, Vector[Int]]().withDefaultValue(Vector())

    // An NT label with several rank <= 2 label strings takes one matrix per string instead of one,
    // so every later label shifts by the extra count. Sizes [0, 3, 1] give offsets [0, 0, 2, 2].
    for (i <- s2Labels) ntMatrixOffsets = ntMatrixOffsets :+ (ntMatrixOffsets.last + {
                                                                  if (i.isEmpty) 0
                                                                  else i.size -1 })

    // edges sorted with increasing id, such that the order of leaves of the k2-trees is correct
    for (e <- edges.toVector sorted EdgeIDOrdering) {
      if (getLabel(e.label).terminal) {
        // fill the adjacency matrices of the terminal labels
        val i = getString(e.label).toInt - 1
        val (from, to) = (e.head.getId, e.last.getId)

        adjVector(i)(from, to) = 1
      } else if (e.size > 2) {
        // fill the adjacency matrices of the NT labels of rank > 2
        val i = getString(e.label).split(":")(1).toInt - 1
        // The position is nTerm plus the NT index plus the shift from earlier split labels. With
        // nTerm 2 and the sizes above, NT:3 lands at 2 + 2 + 2 = 6, after NT:2's matrices at 3 to
        // 5.
        val pos = nTerm + i + ntMatrixOffsets(i)
        val line = adjVector(pos).ones.size

        // All nodes of the hyperedge are marked in one row, which does not keep their order; the
        // permutation recorded below does.
        e.foreach(x => adjVector(pos)(line, x.getId) = 1)

        permLists(i) = permLists(i) :+ PermDict.addPermAndGet(PermDict.makePermutation(e.map(_.getId).toVector))
      } else {
        // fill the adjacency matrices of the NT labels of rank <= 2
        val i = getString(e.label).split(":")(1).toInt - 1
        val pos = nTerm + i + {
          if (s2Labels(i).isEmpty) ntMatrixOffsets(i)
          else ntMatrixOffsets(i) + s2Labels(i)(getString(e.label))
        }
        val (from, to) = (e.head.getId, e.last.getId)

        adjVector(pos)(from, to) = 1
      }
    }

    // permList is only appended to, in NT-index order, so it keeps the entries from earlier calls.
    for (i <- permLists.keys.toVector sorted) permList = permList ++ permLists(i)

    return adjVector
  }

  /** Creates an adjacency matrix from a collection of edges.
    *
    * @param edges      edges which an adjacency matrix should be created of
    * @param n          size of the adjacency matrix
    */
  def adjMatrix(edges: Iterable[LHyperEdge[LNode]], n: Int): AdjacencyMatrix = {
    val adj = new AdjacencyMatrix(n)

    for (e <- edges) adj(e.head.getId, e.last.getId) = 1

    adj
  }

  /** Creates the K2 tree representation of an adjacency matrix.
    *
    * @param adj    the adjacency matrix that should be encoded
    * @return       the bit representation of the k2-tree (see bitEncoding)
    */
  def kTreeEncoding(adj: AdjacencyMatrix): Array[Vector[Int]] = {
    // The matrix is padded to the next power of k. n = 11 with k = 2 gives virtSize 16 and offset
    // 8, so the root has four 8 x 8 children.
    val virtSize = math.pow(k, math.ceil(math.log(adj.n) / math.log(k))).toLong
    val offset = virtSize / k

    // it is necessary to determine indices of submatrices in this step to exclude areas outside the adjacency matrix
    // without including submatrices consisting only of areas outside the adjacency matrix
    val sIdxs = (for (j <- 0L until virtSize by offset)
                   yield for (i <- 0L + j * virtSize until virtSize + j * virtSize by offset) yield i).flatten

    val eIdxs = (for (j <- offset - 1 until virtSize by offset)
                   yield for (i <- 0L + j * virtSize + offset - 1 until virtSize + j * virtSize by offset) yield i).flatten

    val kTree = Root((0 until sIdxs.size map {
      i => kSubTree(adj, sIdxs(i), eIdxs(i), virtSize)
    }).toVector)(k)

    bitEncoding(kTree)
  }

  /** Helper method for kTreeEncoding.
    *
    * Determines the children of the current subtree and thereby recursively creates all its descendants
    * by dividing the sub-matrix further and further, until only empty sub-matrices or sub-matrices of size kL remain.
    *
    * Subtrees are only further divided if the sub-matrix is not empty.
    *
    * @param adj     the adjacency matrix
    * @return        representation of the subtree (and its descendants) as a Tree object
    */
  private def kSubTree(adj: AdjacencyMatrix, sIdx: Long, eIdx: Long, size: Long): Tree = {
    if (adj.checkEmpty(sIdx, eIdx, size))     /* no descendants */      Leaf(0)
    else
      // Recursion stops when the row span of the submatrix equals kL, and its cells are handed to
      // kLeafSubTree.
      if (sIdx / size + (kL-1) == eIdx / size)
        // stop at the bottom
      kLeafSubTree(adj, sIdx, eIdx, size)
    else {
      val (sx, sy, ex, ey) = (sIdx / size, sIdx % size, eIdx / size, eIdx % size)
      // s is the side length of this submatrix, and offset is the side of each of its k * k
      // children.
      val offset = (ex + 1 - sx) / k
      val s = (ex + 1 - sx)

      val sIdxs = (for (j <- 0L until s by offset)
                     yield for (i <- sIdx + j * size until sIdx + s + j * size by offset) yield i).flatten
      val eIdxs = (for (j <- offset - 1 until s by offset)
                     yield for (i <- sIdx + j * size + offset - 1 until sIdx + s + j * size by offset) yield i).flatten

      Node((0 until sIdxs.size map {
        i => kSubTree(adj, sIdxs(i), eIdxs(i), size)
      }).toVector)(k)
    }
  }

  /** Creates for a non-empty submatrix of size kL x kL a subtree consisting of kL^2 Leaves.
    *
    * @param adj    the adjacency matrix that should be encoded
    * @param size   virtual size of the adjacency matrix
    * @param sIdx   starting index of the submatrix (x := sIdx / size, y := sIdx % size)
    * @param eIdx   ending index of the submatrix
    * @return       a node with kL^2 children, each being a leaf representing a cell of the submatrix
    */
  def kLeafSubTree(adj: AdjacencyMatrix, sIdx: Long, eIdx: Long, size: Long): Tree = {
    // Cells are read row by row, so leaf order is row-major.
    val (sx, sy) = ((sIdx / size).toInt, (sIdx % size).toInt)
    var leafVector = Vector[Tree]()
    for (i <- 0 until kL)
      for (j <- 0 until kL)
        leafVector = leafVector :+ Leaf(adj(sx + i, sy + j))

    Node(leafVector)(k)
  }

  /** Computes the bit representation of a k2-tree in level-by-level order as an array.
    *
    * @param t     the k2-tree
    * @return      an array of two bit vectors: the inner levels and the last level of the k2-tree
    */
  private def bitEncoding(t: Tree): Array[Vector[Int]] = {
    // checks if it's Root with no edges
    if (!t.asInstanceOf[Root].children.forall(_ == Leaf(0))) {
      val q = mutable.Queue[Tree]()
      q.enqueue(t)

      var vector = Vector[Int]()
      var vector1 = Vector[Int]()

      while (!q.isEmpty) {
        q.dequeue() match {
          case Root(v) =>
            // makes sure, k2 trees with only one matrix cell != 0 aren't encoded as empty matrix
            if (!v.exists(_ == Leaf(1)) && !v.forall(_ == Leaf(0))) {
              v.foreach(q.enqueue(_))
            } else
              vector1 = vector1 ++ makeBits(v)
          case Node(v) =>
            // A non-empty inner node writes a 1. If its children are cells, they go to the last
            // level instead of the queue, so cell bits never enter the inner vector.
            vector = vector :+ 1
            //checks if Node has Leaf-children
            if (v.exists(_ == Leaf(1)))
              vector1 = vector1 ++ makeBits(v)
            else v.foreach(q.enqueue(_))
          case Leaf(0) => vector = vector :+ 0
        }
      }
      Array(vector, vector1)
    } else Array(Vector(), Vector(0,0,0,0))
  }

  private def makeBits(v: Vector[Tree]): Array[Int] = {
    var res = Array[Int]()

    v foreach {
      case Root(_) =>
        sys.error("Encountered Root in makeBits, should not happen.")
      case Node(_) =>
        res = res :+ 1
      case Leaf(1) =>
        res = res :+ 1
      case Leaf(0) =>
        res = res :+ 0
    }
    res
  }
}
