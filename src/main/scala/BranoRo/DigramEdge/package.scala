package BranoRo

import scalax.collection.GraphEdge.{Bag, CollectionKind}

package object DigramEdge {
  /**
   * The kind that LkHyperEdge and LkDiHyperEdge take by default when built node by node; the calls
   * that build an edge from an Iterable of nodes need it in scope.
   */
  implicit val edgeKind: CollectionKind = Bag
}
