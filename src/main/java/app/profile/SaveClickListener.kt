/*
 * Starts profile-data deletion from a dialog button and hands the outcome to SaveCallback, which
 * reports it on the same profile activity.
 */
package app.profile

import android.content.DialogInterface
import app.tasks.DeleteDataTask
import com.soltelio.dospinos.Activities_tablet.Act_profile_tablet

/**
 * Dialog button that starts DeleteDataTask, shows progress, then closes the dialog.
 */
class SaveClickListener(val activity: Act_profile_tablet) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        val context = activity.applicationContext
        // SaveCallback reaches the activity through this listener's public activity property.
        val callback = SaveCallback(this)
        val async = DeleteDataTask(context, callback)
        async.execute()
        activity.progressDialog.show()

        if (dialogInterface != null) {
            dialogInterface.dismiss()
        }
    }
}
