/*
 * Handles the logout request's outcome on the phone or tablet menu. Success goes on to
 * doRealLogout, and failure only dismisses that menu's pD loader. Nothing happens once the
 * activity is finishing.
 */
package app.ui

import androidx.appcompat.app.AppCompatActivity
import app.base.callbacks.DialogCallback
import com.soltelio.dospinos.Activities.Act_menu
import com.soltelio.dospinos.Activities_tablet.Act_menu_tablet

class MenuRequestCallback(val activity: AppCompatActivity) : DialogCallback {

    override fun onSuccess() {
        if (!activity.isFinishing) {
            // The phone or the tablet menu.
            if (activity is Act_menu_tablet) activity.doRealLogout() else (activity as Act_menu).doRealLogout()
        }
    }

    override fun onFailure(error: String) {
        if (!activity.isFinishing) {
            (if (activity is Act_menu_tablet) activity.pD else (activity as Act_menu).pD).dismiss()
        }
    }
}
