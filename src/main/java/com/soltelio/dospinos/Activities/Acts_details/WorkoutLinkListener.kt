package com.soltelio.dospinos.Activities.Acts_details

import android.view.View
import app.util.openUrlInCustomTab

/**
 * The link button of Act_workout: opens the item's link (the button is hidden when there is none).
 */
class WorkoutLinkListener(val activity: Act_workout) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Does nothing when the workout is not loaded or has no link.
        activity.workout?.link?.let { openUrlInCustomTab(activity, it) }
    }
}
