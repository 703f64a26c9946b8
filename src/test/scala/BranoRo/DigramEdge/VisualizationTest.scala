/*
 * Draws windmill(3)'s adjacency matrix as a spy plot and checks that a non-empty "spy.png" lands
 * in a temporary folder. The size 7 is one more than the largest node id, 6, and the folder ends
 * with "/" because the plot path joins folder and name directly.
 */
package BranoRo.DigramEdge

import java.nio.file.Files
import org.junit.Assert._
import org.junit.Test

class VisualizationTest {
  @Test def writesASpyPlot(): Unit = {
    val folder = Files.createTempDirectory("plot").toString + "/"
    val adj = KTreeEncoder.adjMatrix(GraphCreators.windmill(3).edges.toOuter, 7)

    SparseMatrixSpyPlot.generatePlot(adj, folder, "spy")

    assertTrue(Files.size(java.nio.file.Paths.get(folder, "spy.png")) > 0)
  }
}
