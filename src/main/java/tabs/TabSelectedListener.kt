/*
 * Adapts two functions to TabLayout.OnTabSelectedListener, handing each the tab involved.
 */
package tabs

import com.google.android.material.tabs.TabLayout

/** A TabLayout listener made of two functions: one for the selected tab, one for the tab left. */
class TabSelectedListener(
    private val onSelected: (Any?) -> Any?,
    private val onUnselected: (Any?) -> Any?
) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        onSelected.invoke(tab)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        onUnselected.invoke(tab)
    }

    /**
     * Left empty, so tapping the already selected tab triggers neither function.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
    }
}
