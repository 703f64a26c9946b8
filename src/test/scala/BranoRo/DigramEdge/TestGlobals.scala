package BranoRo.DigramEdge

import org.junit.Assert.{assertEquals, assertThrows}
import org.junit.function.ThrowingRunnable

/**
 * The objects under test keep state between calls: every test starts from these settings.
 */
object TestGlobals {
  def reset(): Unit = {
    Globals.debug = 0
    Globals.virtual = false
    Globals.nodeOrder = NodeIDOrdering
    Globals.X = SplitSizes
    Globals.perms = false
    Globals.maxRank = 5
    Globals.maxDegree = 5
    Globals.reverseOrder = false
    Globals.connect = false
    Globals.useMostSaving = false
    Globals.plot = false
    OrderReverser.ordering = null
    (Globals.existingOrders.values ++ Seq(OrderReverser)).foreach(_.order.clear())
  }

  /**
   * Asserts that body ends in the code's own error with this message.
   */
  def assertError(message: String)(body: => Unit): Unit =
    assertEquals(message, assertThrows(classOf[RuntimeException], new ThrowingRunnable { def run(): Unit = body }).getMessage)
}
