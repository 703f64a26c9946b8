/*
 * Maps the counter key "order" to NodeOrderCounter, its only entry.
 */
package BranoRo.DigramEdge

object DigramCounterGlobals {
  val existingCounters = Map(
    "order" -> NodeOrderCounter
  )
}
