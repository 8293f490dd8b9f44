/*
 * Passes each selected page's position, boxed as an Int, to the given function; scrolls are
 * ignored.
 */
package tabs

import androidx.viewpager.widget.ViewPager

/** Tells onPageSelected the index of each newly selected page. */
class PageChangeListener(private val onPageSelected: (Any?) -> Any?) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        onPageSelected.invoke(position)
    }
}
