/*
 * Declares a generic callback that merges two typed inputs into one result.
 */
package app.callback

interface BinaryCombiner<P1, P2, R> {
    fun combine(p1: P1, p2: P2): R
}
