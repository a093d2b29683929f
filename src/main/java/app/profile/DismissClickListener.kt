/*
 * Singleton button handler that dismisses a non-null dialog and does nothing else.
 */
package app.profile

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        dialogInterface?.dismiss()
    }
}
