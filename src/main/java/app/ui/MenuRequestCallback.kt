package app.ui

import app.base.callbacks.DialogCallback
import com.soltelio.dospinos.Activities.Act_menu

/**
 * Handles the outcome of the menu's logout request.
 */
class MenuRequestCallback(val activity: Act_menu) : DialogCallback {

    override fun onCancel() {
        // The finishing check avoids acting on a closed screen.
        if (!activity.isFinishing) {
            activity.doRealLogout()
        }
    }

    /**
     * On failure only the loader is dismissed; the error text is unused.
     */
    override fun onCancelWithReason(error: String) {
        if (!activity.isFinishing) {
            activity.pD.dismiss()
        }
    }
}
