/*
 * Reports the outcome of the send started by SendDataClickListener on that listener's activity: a
 * short toast on success, an info dialog with the error on failure, each then dismissing progress.
 */
package app.profile

import android.widget.Toast
import app.base.callbacks.RefreshCallback
import app.util.showInfoDialog
import com.soltelio.dospinos.R

class SendDataCallback(private val clickListener: SendDataClickListener) : RefreshCallback {

    override fun onSuccess() {
        if (!clickListener.activity.isFinishing) {
            val act = clickListener.activity
            Toast.makeText(act, act.getString(R.string.your_data_has_been_sent), Toast.LENGTH_SHORT).show()
            clickListener.activity.progressDialog.dismiss()
        }
    }

    override fun onFailure(error: String?) {
        if (!clickListener.activity.isFinishing) {
            // Failure requires a non-null error message.
            showInfoDialog(clickListener.activity, error!!)
            clickListener.activity.progressDialog.dismiss()
        }
    }
}
