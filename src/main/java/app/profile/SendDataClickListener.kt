/*
 * Starts sending data from a view click; SendDataCallback gets this listener so it can later reach
 * activity to report and stop progress.
 */
package app.profile

import android.view.View
import app.tasks.SendDataTask
import com.flipboard.bottomsheet.BottomSheetLayout
import com.soltelio.dospinos.R
import com.soltelio.dospinos.Activities_tablet.Act_profile_tablet

class SendDataClickListener(val activity: Act_profile_tablet) : View.OnClickListener {

    /**
     * Starts the send task, shows progress, then closes the profile bottom sheet.
     */
    override fun onClick(view: View?) {
        val context = activity.applicationContext
        val callback = SendDataCallback(this)
        val async = SendDataTask(context, callback)
        async.execute()
        activity.progressDialog.show()
        // Looks up the sheet by id on each click; the activity's layout must contain it.
        activity.findViewById<BottomSheetLayout>(R.id.profile_tablet_bs_layout).dismissSheet()
    }
}
