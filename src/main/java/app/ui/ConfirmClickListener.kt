/*
 * Dialog button handler that logs out through the menu that owns it, on phone or tablet, then
 * closes the dialog.
 */
package app.ui

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import com.soltelio.dospinos.Activities.Act_menu
import com.soltelio.dospinos.Activities_tablet.Act_menu_tablet

class ConfirmClickListener(val activity: AppCompatActivity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The phone or the tablet menu.
        if (activity is Act_menu_tablet) activity.doLogout() else (activity as Act_menu).doLogout()

        dialog.dismiss()
    }
}
