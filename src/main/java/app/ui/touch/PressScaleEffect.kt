/*
 * Gives a view a press effect: it shrinks to 93% on touch down and scales back to full size on
 * release or cancel. ScaleTouchListener calls the two animator factories. The view is held only
 * weakly, and each factory returns null once the view has been collected.
 */
package app.ui.touch

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import java.lang.ref.WeakReference

class PressScaleEffect(view: View) {
    private val viewRef: WeakReference<View> = WeakReference(view)

    init {
        // set a dummy click listener in case calling view does not have one
        if (!view.hasOnClickListeners()) {
            view.setOnClickListener(EmptyClickListener)
        }
        // This replaces any touch listener the view already had.
        view.setOnTouchListener(ScaleTouchListener(this))
    }

    fun createReleaseAnimator(): Animator? {
        // Both animators run between fixed values for 100 ms. A release during the press animation
        // therefore jumps back to 0.93 before growing.
        val pvhScaleDownX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.93f, 1f)
        val pvhScaleDownY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.93f, 1f)

        viewRef.get()?.let {
            return ObjectAnimator.ofPropertyValuesHolder(it, pvhScaleDownX, pvhScaleDownY).apply {
                duration = 100
            }
        }

        return null
    }

    fun createPressAnimator(): Animator? {
        val pvhScaleDownX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.93f)
        val pvhScaleDownY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.93f)

        viewRef.get()?.let {
            return ObjectAnimator.ofPropertyValuesHolder(it, pvhScaleDownX, pvhScaleDownY).apply {
                duration = 100
            }
        }

        return null
    }
}
