/*
 * Handles the card-hide animation on the scan screen. As it starts, the close image fades in over
 * 300 ms, and ShowCloseImageListener makes it visible. When it ends, the card is hidden and
 * isCardShowing is cleared. About 250 ms later, ScanResumeTask turns the camera back on and
 * re-enables scanning.
 */
package app.ui

import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.soltelio.dospinos.Activities.Act_scan_belritra
import com.soltelio.dospinos.R

class HideCardAnimationListener(val activity: Act_scan_belritra) : Animation.AnimationListener {

    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {

        /**
         * Hide the card
         */

        val card = activity.findViewById<View>(R.id.scan_card_layout) as RelativeLayout
        // INVISIBLE keeps the card's layout space, unlike GONE.
        card.visibility = View.INVISIBLE
        activity.isCardShowing = false

        /**
         * Resume the camera after a short delay
         */

        Handler().postDelayed(ScanResumeTask(this), 250)
    }

    override fun onAnimationStart(animation: Animation) {

        /**
         * Show the close image
         */

        val closeImage = activity.findViewById<View>(R.id.scan_img_close) as AppCompatImageView
        closeImage.animate().alpha(1f).setDuration(300).setListener(ShowCloseImageListener(this))
    }
}
