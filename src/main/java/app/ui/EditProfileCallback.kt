/*
 * Reports the result of saving the edited profile on the edit-profile screen. On failure it shows
 * the error text in an info dialog. On success it shows a confirmation whose OK button, through
 * FinishOkListener, closes the screen with a result. Both paths also dismiss the activity's
 * loader. Both do nothing once the activity is finishing, so no dialog opens on a closing window.
 */
package app.ui

import app.base.callbacks.ErrorListener
import com.soltelio.dospinos.Activities.Act_edit_profile
import com.soltelio.dospinos.R
import app.util.createMessageDialogBuilder
import app.util.showInfoDialog

class EditProfileCallback(val activity: Act_edit_profile) : ErrorListener {

    override fun onFailure(error: String?) {
        if (!activity.isFinishing) {
            /**
             * Error message
             */

            showInfoDialog(activity, error!!)

            /**
             * Dismiss loader
             */

            activity.progressDialog.dismiss()
        }
    }

    override fun onSuccess() {
        if (!activity.isFinishing) {
            /**
             * Success message
             */

            val succesfulMessage = activity.getString(R.string.profile_edited_succesfully)
            val ab = createMessageDialogBuilder(activity, succesfulMessage)

            /**
             * Finish activity with confirmation
             */

            ab.setPositiveButton(R.string.ok, FinishOkListener(this))
            ab.create().show()

            /**
             * Dismiss loader
             */

            activity.progressDialog.dismiss()
        }
    }
}
