/*
 * Callback for the profile activity: success runs doRealLogout, failure only dismisses its
 * progress dialog; both do nothing once the activity is finishing.
 */
package app.profile

import app.base.callbacks.DialogCallback
import com.soltelio.dospinos.Activities_tablet.Act_profile_tablet

class ProfileCallback(private val profileActivity: Act_profile_tablet) : DialogCallback {

    override fun onSuccess() {
        if (!profileActivity.isFinishing) {
            profileActivity.doRealLogout()
        }
    }

    override fun onFailure(error: String) {
        if (!profileActivity.isFinishing) {
            profileActivity.progressDialog.dismiss()
        }
    }
}
