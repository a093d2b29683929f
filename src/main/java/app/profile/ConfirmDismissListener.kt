/*
 * Stateless singleton button handler that only dismisses the clicked dialog, tolerating null.
 */
package app.profile

import android.content.DialogInterface

object ConfirmDismissListener : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        dialogInterface?.dismiss()
    }
}
