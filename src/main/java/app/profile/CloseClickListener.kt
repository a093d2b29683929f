/*
 * Dialog button handler that calls showReallySecondDeleteProfile on the profile activity, then
 * dismisses the clicked dialog.
 */
package app.profile

import android.content.DialogInterface
import com.soltelio.dospinos.Activities_tablet.Act_profile_tablet

class CloseClickListener(private val mActivity: Act_profile_tablet) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        mActivity.showReallySecondDeleteProfile()

        // A null dialog skips only the dismiss.
        if (dialogInterface != null) {
            dialogInterface.dismiss()
        }
    }
}
