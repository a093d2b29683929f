/*
 * Finishes the close image fade-out started when the card is shown. Once the fade ends, the image
 * is set GONE, so it neither takes space nor receives touches.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.soltelio.dospinos.R

class HideCloseImageListener(val owner: ShowCardAnimationListener) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)

        /**
         * Hide the close image
         */

        val closeImage = owner.activity.findViewById<View>(R.id.scan_img_close) as AppCompatImageView
        closeImage.visibility = View.GONE
    }
}
