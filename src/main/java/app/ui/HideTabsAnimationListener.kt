/*
 * Runs the tabs screen's exit animation and then leaves for the start screen. show(true) is called
 * as it starts and show(false) at its end. At the end the bottom bar and scan button are also made
 * invisible, then Act_start is launched and this activity finishes.
 */
package app.ui

import android.content.Intent
import android.view.View
import android.view.animation.Animation
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.soltelio.dospinos.Activities.Act_tabs
import com.soltelio.dospinos.Activities.Acts_menu.Act_start
import com.soltelio.dospinos.R

class HideTabsAnimationListener(val activity: Act_tabs) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {
        activity.show(true)
    }

    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {

        /**
         * Hide the tabs and the fab
         */

        activity.show(false)

        val bar = activity.findViewById<BottomAppBar>(R.id.tabs_bottom_bar)
        bar.visibility = View.INVISIBLE

        val fab = activity.findViewById<FloatingActionButton>(R.id.tabs_fab_scan)
        fab.visibility = View.INVISIBLE

        /**
         * Go back to the start screen
         */

        val startIntent = Intent(activity.applicationContext, Act_start::class.java)
        activity.startActivity(startIntent)
        activity.finish()

        // Must come right after startActivity and finish, so it replaces the transition of that
        // switch.
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.do_not_move)
    }
}
