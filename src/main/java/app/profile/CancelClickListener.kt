/*
 * Dialog button handler that ignores the dialog and button index and calls doRealLogout on its
 * profile activity.
 */
package app.profile

import android.content.DialogInterface
import com.soltelio.dospinos.Activities_tablet.Act_profile_tablet

class CancelClickListener(private val mActivity: Act_profile_tablet) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        mActivity.doRealLogout()
    }
}
