/*
 * Dialog button handler that calls doLogout on its profile activity first, then dismisses the
 * clicked dialog.
 */
package app.profile

import android.content.DialogInterface
import com.soltelio.dospinos.Activities_tablet.Act_profile_tablet

class ExitClickListener(private val mActivity: Act_profile_tablet) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        mActivity.doLogout()
        dialogInterface.dismiss()
    }
}
