/*
 * Makes the profile user layout visible as its show animation starts. It keeps the loading flag on
 * for the animation's length and clears it at the end.
 */
package app.ui

import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout
import com.soltelio.dospinos.Activities.Act_profile
import com.soltelio.dospinos.R

class ShowUserLayoutListener(val activity: Act_profile) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation?) {
        activity.setLoading(true)

        val userLayout = activity.findViewById<LinearLayout>(R.id.profile_layout_user)
        userLayout.visibility = View.VISIBLE
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        activity.setLoading(false)
    }
}
