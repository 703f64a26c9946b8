package BranoRo.DigramEdge

import scalax.collection.edge.LHyperEdge

/**
 * Interface for different digram counting approaches based on direct neighborhood of edges.
 */
trait DigramCounter {
  
  /**
   * This table holds the counts. NodeOrderCounter forwards every method of this trait to it, so
   * traversal, the priority queue, frequency updates and digram removal all read and change the
   * same state.
   */
  def ft : FrequencyTable
  
  /**
   * Initiates the node traversal and calls countFrequency for every encountered edge pair.
   */
  def traverseEdges : Unit
  
  /**
   * Clears the data structure, usually by deleting every list of found digrams.
   */
  def clear : Unit

  /**
   * Clears the priority queue data structure, 
   * usually by deleting every digram on it.
   */
  def prioClear : Unit
  
  /**
   * Calculates the most frequent digram in the current graph.
   * 
   * @return the digram with the highest frequency
   */
  def getMostFrequentDigram : LUDigram
  
  /**
   * Calculates the most saving digram in the current graph.
   * 
   * @return the digram with the highest savings
   */
  def getMostSavingDigram : LUDigram
  
  /**
   * Gibt alle im Graphen vorhandenen Digramme zurück.
   * 
   * @param d ein Digramm
   * @return die hyperkanten-tupel der im graphen gefundenen digramme
   */
  def digramFrequencies(d: LUDigram) : Iterable[(LHyperEdge[LNode], LHyperEdge[LNode])]
  
  /**
   * Decreases the frequency of every digram that either e1 or e2 are a part of.
   * 
   * @param e1
   * @param e2
   */
  def decreaseFreq(e1: LHyperEdge[LNode], e2: LHyperEdge[LNode]) : Unit
  
  /**
   * Counts the digrams that the given edge is a part of and inserts 
   * them into the priority queue.
   * 
   * @param e the edge
   */
  def increaseFreq(e: LHyperEdge[LNode]) : Unit
  
  /**
   * Returns the last frequency.
   * 
   * @return the last frequency
   */
  def lastFreq : Int
  
  /**
   * Removes every occurrence of the given digram from the digram list and their frequencies from
   * the queue.
   * 
   * @param d the digram
   */
  def removeDigram(d: LUDigram) : Unit
  
  /**
   * Initially fills the priority queue with all digrams.
   */
  def initializePQ : Unit
}
