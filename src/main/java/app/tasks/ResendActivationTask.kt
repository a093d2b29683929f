/*
 * Asks the server to resend the activation email for an address and shows the outcome from the
 * ResendActivationDialog that started it. doInBackground sets statusCode and errorMessage from the
 * response. onPostExecute picks the error or success dialog by whether errorMessage is null.
 */
package app.tasks

import android.content.ContentValues
import android.content.Context
import android.os.AsyncTask
import app.base.callbacks.ShareListener
import app.dialog.ResendActivationDialog
import app.dialog.ResendActivationDismissListener
import app.util.createMessageDialogBuilder
import app.util.getErrorMessage
import app.util.isSuccessResponse
import app.util.showInfoDialog
import com.soltelio.dospinos.R
import org.json.JSONObject
import unnamed.ApiClient
import java.util.Locale

class ResendActivationTask(
    private val context: Context,
    private val email: String,
    private val listener: ShareListener?
) : AsyncTask<Void, Void, Void>() {

    private var statusCode: Int = -1003
    private var errorMessage: String? = null
    private var response: Map<String, Any>? = null

    override fun doInBackground(vararg params: Void?): Void? {
        val payload = JSONObject().apply {
            put("email", email)
            // The device's language code, such as "en", tells the server which language to use for
            // the email.
            put("language", Locale.getDefault().language)
        }
        val url = "/proco/users/resendactivation"
        response = ApiClient.sendRequest(context, url, payload, "", ContentValues(), -1, false)

        if (isSuccessResponse(response, false)) {
            statusCode = 200
        } else {
            if (response?.containsKey("result") == true) {
                statusCode = response?.get("result") as Int
            } else {
                statusCode = -1003
            }
            if (response?.containsKey("error") == true) {
                errorMessage = response?.get("error") as String
                // Only this exact error string is replaced with the localized internal_error text;
                // any other server error is shown as sent.
                if (errorMessage == "ExternalServiceException") {
                    errorMessage = context.getString(R.string.internal_error)
                }
            } else {
                errorMessage = getErrorMessage(context, statusCode)
            }
        }

        return null
    }

    override fun onPostExecute(result: Void?) {
        val errMsg = errorMessage
        listener?.let {
            if (errMsg != null) {
                // on error
                (it as ResendActivationDialog).apply {
                    // Nothing is shown when the fragment has saved its state, is leaving or has no
                    // activity; in that case pd is also left open.
                    if (isStateSaved || isRemoving || isDetached || activity == null) {
                        return@apply
                    }
                    showInfoDialog(activity!!, errMsg)
                    pd.dismiss()
                }
            } else {
                // on success
                (it as ResendActivationDialog).apply {
                    if (isStateSaved || isRemoving || isDetached || activity == null) {
                        return@apply
                    }
                    // The OK button hands this dialog to ResendActivationDismissListener so it can
                    // act on the dialog once the message is acknowledged.
                    createMessageDialogBuilder(activity!!, getString(R.string.we_resent_activation))
                        .setPositiveButton(R.string.ok, ResendActivationDismissListener(this))
                        .create()
                        .show()
                    pd.dismiss()
                }
            }
        }
    }
}
