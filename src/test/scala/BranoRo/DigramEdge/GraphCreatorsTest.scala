/*
 * Builds every named artificial graph through the same key=value parameter map that Main passes
 * on, and checks each graph's counts of nodes, edges and directed edges. The two graphs outside
 * that map, fullBinTree and directedWindmill, are called directly.
 */
package BranoRo.DigramEdge

import scala.collection.mutable.HashMap
import org.junit.Assert._
import org.junit.{Before, Test}

class GraphCreatorsTest {
  @Before def setUp(): Unit = TestGlobals.reset()

  @Test def buildsEveryNamedGraph(): Unit = {
    // name -> (nodes, edges, directed edges) with nodes=3, layers=2, blades=2 and edgeProb=1
    val expected = Map(
      "erdosRenyi" -> (3, 9, 9), "clique" -> (3, 3, 0), "squareGrid" -> (9, 12, 0), "grid" -> (8, 10, 0),
      "lilSquare" -> (4, 5, 5), "windmill" -> (5, 6, 0), "line" -> (4, 3, 0), "directedLine" -> (4, 3, 3),
      "circle" -> (3, 3, 0), "directedCircle" -> (3, 3, 3), "windowGraph" -> (8, 12, 12),
      "triangleFractal" -> (6, 9, 9), "triangleGraph" -> (6, 9, 9), "cartwheel" -> (25, 40, 40),
      "ladder" -> (8, 12, 12), "ring" -> (6, 9, 0), "mr2Example" -> (6, 5, 5))
    // Every type gets the same parameters, so each row records what that type builds from them;
    // the type name is the assertion message, so a failure names the graph.
    for ((t, counts) <- expected) {
      val g = GraphCreators.artificialGraphCreator(
        HashMap("t" -> t, "nodes" -> "3", "edgeProb" -> "1.0", "layers" -> "2", "blades" -> "2"))
      assertEquals(t, counts, (g.nodes.size, g.edges.size, g.edges.count(_.isDirected)))
    }

    // fullBinTree(3) gives 7 nodes and 6 directed edges, one edge fewer than its nodes;
    // directedWindmill(3) gives three triangles sharing one centre, 7 nodes and 9 edges.
    val tree = GraphCreators.fullBinTree(3)
    assertEquals((7, 6, 6), (tree.nodes.size, tree.edges.size, tree.edges.count(_.isDirected)))
    val windmill = GraphCreators.directedWindmill(3)
    assertEquals((7, 9, 9), (windmill.nodes.size, windmill.edges.size, windmill.edges.count(_.isDirected)))
  }
}
