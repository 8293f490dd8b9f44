/*
 * Returns one piece of a PurchasePopup's floating slide-up sheet, chosen by mode: mode 0
 * configures the sheet's bottom-sheet behavior and returns it, other modes look up nested views or
 * read paddings from the host's layouts, and any unknown mode inflates a new sheet layout. Each
 * call runs the lookup again, so nothing is cached and the caller must cast the result to the type
 * its mode returns.
 */
package app.ui.slideup

import android.view.View
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.qualedex.screen.internal.audio.recorder.R
import id.rizmaulana.floatingslideupsheet.view.FloatingSlideUpLayout
import kotlin.jvm.internal.Lambda

class SlideUpSheetLambda(
    val host: PurchasePopup,
    val mode: Int
) : Lambda<Any>(0), () -> Any {

    /**
     * The return type is Any, so padding modes hand back a boxed Int and view modes a View
     * subclass.
     */
    override fun invoke(): Any {
        val mode = mode
        val host = host
        when (mode) {
            0 -> {
                // The sheet must sit directly inside a CoordinatorLayout for these params to carry
                // a behavior.
                val params = host.sheetLayout().layoutParams
                // This throws unless the sheet's layout params are CoordinatorLayout's and their
                // behavior is a BottomSheetBehavior.
                if (params is CoordinatorLayout.LayoutParams) {
                    val behavior = params.behavior
                    if (behavior is BottomSheetBehavior<*>) {
                        // Register the callback only once
                        behavior.removeBottomSheetCallback(host.sheetCallback)
                        // Because removal comes first, running mode 0 several times still leaves
                        // one registration of the host's callback.
                        behavior.addBottomSheetCallback(host.sheetCallback)

                        /* Left out of the build as the first commit has it: BottomSheetBehavior.addBottomSheetCallback internals inlined; the lines above call the behavior's methods instead.
                        if (!(behavior.W).contains(
                                host.sheetCallback
                            )
                        ) {
                            (behavior.W).add(host.sheetCallback)
                        }
                        */
                        behavior.apply {
                            // The ratio must be strictly below 1, so this value places the
                            // half-expanded height just under full height.
                            setHalfExpandedRatio(0.999999f)
                            // A zero peek height means the collapsed sheet shows none of its
                            // content.
                            setPeekHeight(0)
                            setFitToContents(
                                true
                            )
                        }
                        return behavior
                    } else {
                        throw IllegalArgumentException("The view is not associated with BottomSheetBehavior")
                    }
                } else {
                    throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
                }
            }

            1 -> {
                // Both casts throw if the expand frame or the nested content view is absent from
                // the root layout.
                return (
                    host.rootLayout().findViewById(
                        R.id.slide_layout_expand
                    ) as FrameLayout
                ).findViewById(R.id.slide_nested_content) as NestedScrollView
            }

            2 -> {
                return host.contentLayout().paddingBottom
            }

            3 -> {
                return host.sheetLayout().paddingLeft
            }

            4 -> {
                return host.sheetLayout().paddingRight
            }

            5 -> {
                // This assumes the expand frame's first child is the NestedScrollView that holds
                // the panel.
                return ((
                    host.rootLayout().findViewById(
                        R.id.slide_layout_expand
                    ) as FrameLayout
                ).getChildAt(0) as NestedScrollView).findViewById(R.id.slide_frame_panel) as FrameLayout
            }

            6 -> {
                return (
                    host.rootLayout().findViewById(
                        R.id.slide_layout_expand
                    ) as FrameLayout
                ).findViewById(R.id.slide_nested_content) as NestedScrollView
            }

            7 -> {
                return host.rootLayout().findViewById(
                    R.id.slide_layout_expand
                ) as FrameLayout
            }

            8 -> {
                // The sheet's grandparent must be the FloatingSlideUpLayout, or the cast throws.
                return host.sheetLayout().parent.parent as FloatingSlideUpLayout
            }

            else -> {
                // With a null root the layout is not attached, and each call returns a new
                // CoordinatorLayout.
                return View.inflate(host.context, R.layout.layout_floating_slideup, null) as CoordinatorLayout
            }
        }
    }
}
