package app.profile

import app.base.callbacks.ResultCallback
import app.util.showInfoDialog

/**
 * Outcome of DeleteDataTask; success shows the profile-deleted state, failure shows the error text.
 */
class SaveCallback(private val saveListener: SaveClickListener) : ResultCallback {

    override fun onSuccess() {
        if (!saveListener.activity.isFinishing) {
            saveListener.activity.showProfileDeleted()
        }
    }

    /**
     * On success the progress dialog stays until doRealLogout; on failure it is dismissed here.
     */
    override fun onFailure(error: String) {
        if (!saveListener.activity.isFinishing) {
            showInfoDialog(saveListener.activity, error)
            saveListener.activity.progressDialog.dismiss()
        }
    }
}
