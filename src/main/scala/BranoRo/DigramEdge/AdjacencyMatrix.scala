/*
 * Sparse n-by-n 0/1 matrix: each row keeps only the set of columns holding a 1, and reads outside
 * n return 0.
 */
package BranoRo.DigramEdge

import scala.collection.mutable

class AdjacencyMatrix(val n : Int) {
  val ones : mutable.Map[Int,Set[Int]] = mutable.HashMap[Int,Set[Int]]().withDefaultValue(Set())
  def apply(from : Int, to : Int) : Int = {
    if (from < n && to < n)
      if (ones(from).contains(to)) 1 else 0
    else 0
  }

  /**
   * Writes outside n throw, unlike reads; any x other than 1 clears the cell.
   */
  def update(from : Int, to : Int, x : Int) : Unit = {
    if (from < n && to < n)
      if (x == 1)
        ones.update(from, ones(from) + to)
      else
        ones.update(from, ones(from) - to)
    else throw new ArrayIndexOutOfBoundsException
  }

  /**
   * Decodes row-major indices with virtSize, e.g. 9 with virtSize 4 is (2,1), and reports whether
   * that corner rectangle holds no 1.
   */
  def checkEmpty(sIdx : Long, eIdx : Long, virtSize : Long) : Boolean = {
    val sx = (sIdx/virtSize).toInt
    val sy = (sIdx % virtSize).toInt
    // start out of bounds
    if (sx >= n || sy >= n) true
    else {
      val ex = (eIdx / virtSize).toInt
      val ey = (eIdx % virtSize).toInt
      !(sx to ex exists (i => ones(i).exists(j => sy <= j && j <= ey)))
    }
  }

  def printString() : Unit = {
    var s = ""
    for (i <- 0 until n) {
      for (j <- 0 until n) {
        s += this(i,j) + " "
      }
      s += "\n"
    }
    print(s)
  }
}
