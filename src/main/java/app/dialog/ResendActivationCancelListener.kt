package app.dialog

import android.view.View

class ResendActivationCancelListener(private val dialog: ResendActivationDialog) :
    View.OnClickListener {

    /**
     * Dismiss listener, used for cancellation purposes
     */
    override fun onClick(view: View?) {
        // Closes the fragment from the in-layout cancel button; there is no DialogInterface here
        // to dismiss.
        dialog.dismiss()
    }
}
