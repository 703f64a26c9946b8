/*
 * Global registry giving each distinct permutation vector a sequential ID, kept in two maps for
 * lookup either way.
 */
package BranoRo.DigramEdge

import scala.collection.mutable

object PermDict {
  val permToID = mutable.HashMap[Vector[Int],Int]()
  val idToPerm = mutable.HashMap[Int,Vector[Int]]()
  var curID = 0

  /**
   * Duplicates keep their first ID, so curID counts distinct permutations.
   */
  def addPerm(p : Vector[Int]) : Unit = {
    if (!permToID.contains(p)) {
      permToID.update(p, curID)
      idToPerm.update(curID, p)
      curID += 1
    }
  }

  def addPermAndGet(p : Vector[Int]) : Int = {
    addPerm(p)
    permToID(p)
  }

  def getPerm(id : Int) : Vector[Int] = {
    idToPerm(id)
  }

  /**
   * Throws for unregistered vectors.
   */
  def getID(p : Vector[Int]) : Int = {
    permToID(p)
  }

  def size : Int = curID

  // indices of v ordered by ascending value
  def makePermutation(v : Vector[Int]) : Vector[Int] = v.zipWithIndex.sorted.unzip._2
}
