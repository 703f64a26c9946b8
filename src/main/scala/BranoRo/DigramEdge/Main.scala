package BranoRo.DigramEdge

import java.io.File
import scala.collection.mutable.HashMap

/**
 * The start: builds an artificial graph from key=value words, ranks its nodes, counts its digrams
 * and prints the chosen digram and the graph's k2-tree split encoding.
 */
object Main {
  def main(args: Array[String]): Unit = {
    val params = HashMap[String, String]()
    for (a <- args) {
      val kv = a.split("=", 2)
      params(kv(0)) = kv(1)
    }

    val g = GraphCreators.artificialGraphCreator(params)

    params.get("order").foreach(o => Globals.nodeOrder = Globals.existingOrders(o))
    params.get("reverse").foreach(r => Globals.reverseOrder = r.toBoolean)
    if (Globals.reverseOrder) {
      OrderReverser.ordering = Globals.nodeOrder
      Globals.nodeOrder = OrderReverser
    }
    params.get("size").foreach(s => Globals.X = Globals.existingSizes(s))
    params.get("perms").foreach(p => Globals.perms = p.toBoolean)
    params.get("maxRank").foreach(r => Globals.maxRank = r.toInt)
    params.get("maxDegree").foreach(d => Globals.maxDegree = d.toInt)
    params.get("mostSaving").foreach(s => Globals.useMostSaving = s.toBoolean)
    params.get("connect").foreach(c => Globals.connect = c.toBoolean)
    params.get("plot").foreach(p => Globals.plot = p.toBoolean)
    // the plot library wants the folder to end with a slash
    params.get("plotFolder").foreach(f => Globals.plotFolder = if (f.endsWith("/")) f else f + "/")
    params.get("plotName").foreach(n => Globals.plotName = n)
    params.get("debug").foreach(d => Globals.debug = d.toInt)

    Globals.nodeOrder.initializeOrder(g)
    if (Globals.connect) GraphConnector.connect(g)

    val counter = Globals.existingCounters(params.getOrElse("counter", "order"))(g)
    counter.traverseEdges
    val d = if (Globals.useMostSaving) counter.getMostSavingDigram else counter.getMostFrequentDigram
    // The encoder reads terminal labels as numbers, which VIRTUAL is not.
    if (Globals.connect) GraphConnector.disconnect(g)

    val freq = counter.ft.activeDigrams(d)._3
    println("Graph: " + g.nodes.size + " nodes, " + g.edges.size + " edges, size " + Globals.X.size(g))
    println("Equivalence classes: " + Globals.nodeOrder.equivalenceClasses())
    println("Digram: " + d)
    println("Frequency: " + freq)
    // The placeholder returned when no digram is left has no occurrence list.
    if (freq > 0) println("Occurrences: " + counter.digramFrequencies(d).mkString("; "))

    val (matrices, ntLabels) = KTreeEncoder.splitEncoding(g)
    for ((m, i) <- matrices.zipWithIndex) println("Matrix " + i + ": " + m(0).mkString + " | " + m(1).mkString)
    println("NT labels: " + ntLabels)

    if (Globals.plot) {
      new File(Globals.plotFolder).mkdirs()
      val n = g.nodes.map(_.getId).max + 1
      SparseMatrixSpyPlot.generatePlot(KTreeEncoder.adjMatrix(g.edges.toOuter, n), Globals.plotFolder, Globals.plotName)
      println("Plot: " + Globals.plotFolder + Globals.plotName + ".png")
    }
  }
}
