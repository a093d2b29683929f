/*
 * Starts showing the scan result card. When its animation begins, scanning is disabled and the
 * card becomes visible. The close image also fades out over 300 ms, and HideCloseImageListener
 * sets it GONE at the end. HideCardAnimationListener reverses these steps.
 */
package app.ui

import android.view.View
import android.view.animation.Animation
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.soltelio.dospinos.Activities.Act_scan_belritra
import com.soltelio.dospinos.R

class ShowCardAnimationListener(val activity: Act_scan_belritra) : Animation.AnimationListener {

    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationStart(animation: Animation) {

        activity.setScanEnabled(false)

        /**
         * Show the card
         */

        val card = activity.findViewById<View>(R.id.scan_card_layout) as RelativeLayout
        // Made visible at the start, so the card is seen while it animates in.
        card.visibility = View.VISIBLE

        /**
         * Hide the close image
         */

        val closeImage = activity.findViewById<View>(R.id.scan_img_close) as AppCompatImageView
        closeImage.animate().alpha(0f).setDuration(300).setListener(HideCloseImageListener(this))
    }

    override fun onAnimationEnd(animation: Animation) {
    }
}
