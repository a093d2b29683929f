/*
 * Counterpart of HideCloseImageListener. As the close image's fade-in starts, it makes the image
 * VISIBLE again, because it was left GONE and raising alpha alone would not show it.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.soltelio.dospinos.R

class ShowCloseImageListener(val owner: HideCardAnimationListener) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)

        /**
         * Show the close image
         */

        val closeImage = owner.activity.findViewById<View>(R.id.scan_img_close) as AppCompatImageView
        closeImage.visibility = View.VISIBLE
    }
}
