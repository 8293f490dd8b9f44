package state

/** Counts the attempts of a retried task. */
class CountDownState {
    @JvmField
    var count = 0
}
