/*
 * A mutable attempt count, exposed to Java as a plain field, starting at zero.
 */
package state

/** Counts the attempts of a retried task. */
class AttemptCounter {
    @JvmField
    var count = 0
}
