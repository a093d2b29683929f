package app.client.main.activities.listeners

import androidx.viewpager.widget.ViewPager
import com.soltelio.dospinos.Activities.Acts_menu.Act_how_it_works
import unnamed.HowItWorksButtonRunnable

/**
 * Hides the Next button on the last page (5) unless the tutorial runs on first start, where Next
 * leaves the tutorial; shows it on every other page.
 */
class HowItWorksPageListener(@JvmField val host: Act_how_it_works) : ViewPager.OnPageChangeListener {

    override fun onPageSelected(position: Int) {
        // 0 is passed for the hide case and 1 otherwise. The change is posted to the UI thread.
        host.runOnUiThread(HowItWorksButtonRunnable(if (position == 5 && !host.fromFirstRun) 0 else 1, this))
    }

    /**
     * Only the settled page matters, so scrolling and state changes are ignored.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
