/*
 * Passes tab selection changes on the prizes screen to Act_prizes, which restyles the tab in
 * question.
 */
package app.client.main.activities.listeners

import com.google.android.material.tabs.TabLayout
import com.soltelio.dospinos.Activities.Acts_menu.Act_prizes

/**
 * Keeps the tab labels' alphas in step with the selection.
 */
class PrizesTabSelectedListener(val activity: Act_prizes) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        activity.selectTab(tab)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        activity.unselectTab(tab)
    }

    /**
     * A second tap on the selected tab changes nothing.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
    }
}
