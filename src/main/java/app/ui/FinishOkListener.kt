/*
 * OK handler for the profile-saved dialog. It reports RESULT_OK to the caller, finishes the edit
 * screen and closes the dialog.
 */
package app.ui

import android.app.Activity
import android.content.DialogInterface

class FinishOkListener(val owner: EditProfileCallback) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        owner.activity.setResult(Activity.RESULT_OK)
        owner.activity.finish()

        dialog?.dismiss()
    }
}
