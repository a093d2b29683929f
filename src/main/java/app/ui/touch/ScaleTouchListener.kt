package app.ui.touch

import android.view.MotionEvent
import android.view.View

class ScaleTouchListener(private val scaleEffect: PressScaleEffect) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                scaleEffect.createPressAnimator()?.start()
            }
            // A scrolling parent that takes the gesture sends CANCEL instead of UP.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                scaleEffect.createReleaseAnimator()?.start()
            }
        }
        // Returning false lets the view still handle the event, so clicks fire after the scale
        // animation.
        return false
    }
}
