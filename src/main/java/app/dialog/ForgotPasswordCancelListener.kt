/*
 * Cancel handler that closes both the clicked platform dialog, when there is one, and the owning
 * ForgotPasswordDialog fragment.
 */
package app.dialog

import android.content.DialogInterface

class ForgotPasswordCancelListener(private val dialog: ForgotPasswordDialog) :
    DialogInterface.OnClickListener {

    /**
     * Dismiss listener, used for cancellation purposes
     */
    override fun onClick(dialog: DialogInterface?, i: Int) {
        dialog?.dismiss()
        this.dialog.dismiss()
    }
}
