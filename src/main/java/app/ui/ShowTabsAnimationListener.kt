/*
 * Makes the tabs screen's bottom bar and scan button visible as the entry animation starts. This
 * reverses the INVISIBLE state HideTabsAnimationListener sets.
 */
package app.ui

import android.view.View
import android.view.animation.Animation
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.soltelio.dospinos.Activities.Act_tabs
import com.soltelio.dospinos.R

class ShowTabsAnimationListener(val activity: Act_tabs) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {

        /**
         * Show the tabs and the fab
         */

        val bar = activity.findViewById<BottomAppBar>(R.id.tabs_bottom_bar)
        // Done at start, not end, or the animation would play on invisible views.
        bar.visibility = View.VISIBLE

        val fab = activity.findViewById<FloatingActionButton>(R.id.tabs_fab_scan)
        fab.visibility = View.VISIBLE
    }

    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
    }
}
