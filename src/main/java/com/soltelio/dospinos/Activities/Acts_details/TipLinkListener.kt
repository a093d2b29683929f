package com.soltelio.dospinos.Activities.Acts_details

import android.view.View
import app.util.openUrlInCustomTab

/**
 * The link button of Act_tip: opens the item's link (the button is hidden when there is none).
 */
class TipLinkListener(val activity: Act_tip) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Does nothing when the tip is not loaded or has no link.
        activity.tip?.link?.let { openUrlInCustomTab(activity, it) }
    }
}
