/*
 * Button handler used by showMessageDialog: finishes the given activity, then dismisses the
 * dialog.
 */
package app.util

import android.app.Activity
import android.content.DialogInterface

class FinishDialogListener(private val activity: Activity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, id: Int) {
        activity.finish()
        dialog.dismiss()
    }
}
