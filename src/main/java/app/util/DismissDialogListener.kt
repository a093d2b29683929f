/*
 * Singleton handler that only dismisses the dialog; showInfoDialog's OK button.
 */
package app.util

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
