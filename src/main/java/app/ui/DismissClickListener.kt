/*
 * Shared, stateless dialog button handler that only closes its dialog.
 */
package app.ui

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
