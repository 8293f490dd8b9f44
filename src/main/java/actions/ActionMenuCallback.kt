/*
 * Carries a single yes-or-no outcome back to whoever asked.
 */
package actions

/** Told whether an offer went through: the rewarded ad that unlocks trimming, or a dialog's choice. */
interface ActionMenuCallback {
    fun onResult(result: Boolean)
}
