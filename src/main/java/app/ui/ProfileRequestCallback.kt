/*
 * Handles a profile request's outcome. Success closes the profile, and failure only dismisses the
 * loader. Both are skipped once the activity is finishing.
 */
package app.ui

import app.base.callbacks.DialogCallback
import com.soltelio.dospinos.Activities.Act_profile

class ProfileRequestCallback(val activity: Act_profile) : DialogCallback {

    override fun onSuccess() {
        if (!activity.isFinishing) {
            activity.closeProfile()
        }
    }

    override fun onFailure(error: String) {
        if (!activity.isFinishing) {
            activity.progressDialog.dismiss()
        }
    }
}
