/*
 * Starts sending the profile data with SendDataTask, whose result returns through
 * SendDataCallback. It then shows the loader that the callback later dismisses and closes the
 * bottom sheet.
 */
package app.ui

import android.view.View
import com.flipboard.bottomsheet.BottomSheetLayout
import com.soltelio.dospinos.Activities.Act_profile
import com.soltelio.dospinos.R
import app.tasks.SendDataTask

class SendDataClickListener(val activity: Act_profile) : View.OnClickListener {

    override fun onClick(v: View?) {

        /**
         * Send the data in the background
         */

        SendDataTask(activity.applicationContext, SendDataCallback(this)).execute()

        /**
         * Show loader
         */

        activity.progressDialog.show()

        /**
         * Close bottom sheet
         */

        val bottomSheet = activity.findViewById<BottomSheetLayout>(R.id.profile_bs_layout)
        bottomSheet.dismissSheet()
    }
}
