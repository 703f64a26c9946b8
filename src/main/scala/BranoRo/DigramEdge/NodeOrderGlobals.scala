/*
 * Looks up a node ordering by its short name; fp1 selects the neighborhood-degree ordering, and fp
 * selects the fixpoint one.
 */
package BranoRo.DigramEdge

object NodeOrderGlobals {

  val existingOrders: Map[String, GenericNodeOrdering] = Map(
    "id" -> NodeIDOrdering,
    "fp1" -> NeighborhoodDegreeOrdering,
    "degree" -> NodeDegreeOrdering,
    "fp" -> FixpointDegreeOrdering,
    "bfs" -> BFSOrdering,
    "dfs" -> DFSOrdering,
    "random" -> RandomOrdering,
    "none" -> NoOrder)

}
