/*
 * Shows or hides the profile's scroll-to-top control from the list's total scroll.
 */
package app.ui

import androidx.recyclerview.widget.RecyclerView
import com.soltelio.dospinos.Activities.Act_profile

class ProfileScrollListener(val activity: Act_profile) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Running total of vertical scroll: moves of 40, 40 and -20 px leave 60.
        activity.scrollOffset += dy

        // Strictly greater, so an offset equal to the threshold hides the control.
        if (activity.scrollOffset > activity.scrollThreshold) {
            activity.showScrollTop()
        } else {
            activity.hideScrollTop()
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
    }
}
