package app.ui

import android.view.View
import android.view.animation.Animation
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.soltelio.dospinos.Activities.Act_tabs
import com.soltelio.dospinos.R

/**
 * Listens to the tabs' show animation; it makes the bottom bar and scan button visible as it
 * starts.
 */
class ShowTabsAnimationListener(val activity: Act_tabs) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {

        /**
         * Show the tabs and the fab
         */

        val bar = activity.findCachedViewById(R.id.tabs_bottom_bar) as BottomAppBar
        // Visibility is set at the start so the animation is seen.
        bar.visibility = View.VISIBLE

        val fab = activity.findCachedViewById(R.id.tabs_fab_scan) as FloatingActionButton
        fab.visibility = View.VISIBLE
    }

    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
    }
}
