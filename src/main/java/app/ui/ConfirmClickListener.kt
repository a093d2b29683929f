package app.ui

import android.content.DialogInterface
import com.soltelio.dospinos.Activities.Act_menu

/**
 * Dialog button that confirms logout and then closes the dialog.
 */
class ConfirmClickListener(val activity: Act_menu) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.doLogout()

        dialog.dismiss()
    }
}
