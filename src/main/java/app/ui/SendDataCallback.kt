/*
 * Reports SendDataTask's result on the profile screen, reached through the click listener that
 * started it. Success shows a short toast, and failure shows the error in an info dialog. Both
 * dismiss the loader shown when sending began. Nothing is done once the activity is finishing.
 */
package app.ui

import app.base.callbacks.RefreshCallback
import com.soltelio.dospinos.R
import android.widget.Toast
import app.util.showInfoDialog

class SendDataCallback(val owner: SendDataClickListener) : RefreshCallback {

    override fun onSuccess() {
        if (!owner.activity.isFinishing) {
            /**
             * Success message
             */

            Toast.makeText(owner.activity, owner.activity.getString(R.string.your_data_has_been_sent), Toast.LENGTH_SHORT).show()

            /**
             * Dismiss loader
             */

            owner.activity.progressDialog.dismiss()
        }
    }

    override fun onFailure(error: String?) {
        if (!owner.activity.isFinishing) {
            /**
             * Error message
             */

            showInfoDialog(owner.activity, error!!)

            /**
             * Dismiss loader
             */

            owner.activity.progressDialog.dismiss()
        }
    }
}
