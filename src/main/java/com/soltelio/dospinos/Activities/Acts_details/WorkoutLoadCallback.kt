package com.soltelio.dospinos.Activities.Acts_details

import app.util.showInfoDialog
import app.util.toWorkout
import feed.client.core.api.callback.SectionCallback
import feed.client.core.api.model.content.Section

/**
 * Receives the section that Act_workout loads by id; a result after the screen started finishing is
 * dropped.
 */
class WorkoutLoadCallback(val activity: Act_workout) : SectionCallback {

    override fun onSuccess(section: Section, loadId: Long) {
        // A screen already finishing is left alone, including its progress dialog.
        if (activity.isFinishing) return
        activity.workout = section.toWorkout()
        activity.updateUI()
        activity.getPD().dismiss()
    }

    override fun onFailure(errorMessage: String?) {
        if (activity.isFinishing) return
        // A null message still shows the dialog, with empty text.
        showInfoDialog(activity, errorMessage ?: "")
        activity.getPD().dismiss()
    }
}
