/*
 * Dialog button handler that closes the profile screen through closeProfile.
 */
package app.ui

import android.content.DialogInterface
import com.soltelio.dospinos.Activities.Act_profile

class ProfileActionClickListener(val activity: Act_profile) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.closeProfile()
    }
}
