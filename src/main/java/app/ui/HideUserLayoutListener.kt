/*
 * Wraps the profile user-layout hide animation with the loading flag. setLoading(true) runs at the
 * start and setLoading(false) at the end. The layout is then made INVISIBLE, keeping its space.
 */
package app.ui

import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout
import com.soltelio.dospinos.Activities.Act_profile
import com.soltelio.dospinos.R

class HideUserLayoutListener(val activity: Act_profile) :
    Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation?) {
        activity.setLoading(true)
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        activity.setLoading(false)

        val userLayout = activity.findViewById<LinearLayout>(R.id.profile_layout_user)
        userLayout.visibility = View.INVISIBLE
    }
}
