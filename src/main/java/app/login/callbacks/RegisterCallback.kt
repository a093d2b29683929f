/*
 * Registration result listener that does nothing if the activity is finishing. A failure shows the
 * error text in an info dialog, success shows the confirm-email screen, and then pd is dismissed.
 */
package app.login.callbacks

import app.base.callbacks.LabelListener
import app.util.showInfoDialog
import com.soltelio.dospinos.Activities.Acts_start.Act_register

class RegisterCallback(val activity: Act_register) : LabelListener {
    
    override fun onFailure(error: String?) {
        if (!activity.isFinishing) {
            // error!! throws on a null message, so failures must pass text.
            showInfoDialog(activity, error!!)
            activity.pd.dismiss()
        }
    }

    override fun onSuccess() {
        if (!activity.isFinishing) {
            activity.showConfirmEmail()
            activity.pd.dismiss()
        }
    }
    
}
