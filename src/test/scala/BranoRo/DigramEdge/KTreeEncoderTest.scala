/*
 * Checks the k2-tree encoder against its own built-in example matrices, and checks splitEncoding
 * on a small directed graph with terminal and nonterminal edges. splitEncoding returns the
 * matrices together with a map from each nonterminal name to the PermDict ids of the node
 * permutations it occurs with.
 */
package BranoRo.DigramEdge

import org.junit.Assert._
import org.junit.{Before, Test}
import scalax.collection.mutable.Graph
import scalax.collection.edge.{LHyperEdge, LkDiHyperEdge}

class KTreeEncoderTest {
  @Before def setUp(): Unit = TestGlobals.reset()

  @Test def encodesTheTestMatrices(): Unit = {
    assertTrue(KTreeEncoder.testExamples())
    val a = KTreeEncoder.kTreeEncoding(KTreeEncoder.testMatrix1())
    assertEquals(KTreeEncoder.correct1.toList, a.toList)
  }

  @Test def splitEncodingGivesAMatrixPerLabelAndThePermutationsOfEachNT(): Unit = {
    val g = Graph[LNode, LHyperEdge]()
    g += LkDiHyperEdge(LNode(1), LNode(2))(Terminal("1"))
    g += LkDiHyperEdge(LNode(2), LNode(3))(Terminal("2"))
    g += LkDiHyperEdge(LNode(1), LNode(3), LNode(2))(Nonterminal("NT:1:0"))
    g += LkDiHyperEdge(LNode(4), LNode(2), LNode(3))(Nonterminal("NT:1:1"))
    g += LkDiHyperEdge(LNode(3), LNode(4))(Nonterminal("NT:2:0"))

    val (matrices, labels) = KTreeEncoder.splitEncoding(g)

    // The five edges fall under four labels, 1, 2, NT:1 and NT:2, so there are four matrices.
    assertEquals(4, matrices.size)
    // The expected ids come from the node vectors of the two NT:1 edges; a set of size 2 shows
    // that they differ, so labels("NT:1") must keep both of them.
    val ids = Set(Vector(1, 3, 2), Vector(4, 2, 3)).map(v => PermDict.getID(PermDict.makePermutation(v)))
    assertEquals(2, ids.size)
    assertEquals(ids, labels("NT:1"))
    assertEquals(Set(), labels("NT:2"))
  }
}
