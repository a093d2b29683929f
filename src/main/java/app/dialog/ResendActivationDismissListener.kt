/*
 * Button handler that closes both the clicked platform dialog, when there is one, and the owning
 * ResendActivationDialog fragment.
 */
package app.dialog

import android.content.DialogInterface

class ResendActivationDismissListener(private val dialog: ResendActivationDialog) :
    DialogInterface.OnClickListener {

    /**
     * Dismiss listener, used for cancellation purposes
     */
    override fun onClick(dialog: DialogInterface?, i: Int) {
        dialog?.dismiss()
        this.dialog.dismiss()
    }
}
