/*
 * Renders an adjacency matrix as a dot plot with one dot per stored (row, column) pair in
 * adj.ones, then writes it as a PNG.
 */
package BranoRo.DigramEdge
import org.sameersingh.scalaplot.{NumericAxis, XYPlotStyle}
import org.sameersingh.scalaplot.Implicits._

object SparseMatrixSpyPlot {
  def generatePlot(adj: AdjacencyMatrix, folder: String, filename: String): String = {
    // one (row, column) point per non-zero entry of the matrix
    val data = (for (i <- adj.ones.keys) yield
      Vector.fill(adj.ones(i).size)(i.toDouble) zip adj.ones(i).map(_.toDouble)).flatten.toSeq
    val xAxis = new NumericAxis
    // Both axes are fixed to 0..n, so the frame shows the whole matrix even when the last rows or
    // columns have no entries.
    xAxis.range_=((0.0, adj.n.toDouble))
    val yAxis = new NumericAxis
    yAxis.range_=((0.0, adj.n.toDouble))

    val chart = xyChart(XY(data, style = XYPlotStyle.Dots), x = xAxis, y = yAxis)
    output(PNG(folder, filename), chart)
  }
}
