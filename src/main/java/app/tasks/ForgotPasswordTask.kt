/*
 * Sends a password-reset request off the main thread and shows its outcome on the dialog that
 * started it. doInBackground posts the e-mail and device language, then turns the response into
 * statusCode and errorMessage. onPostExecute runs on the main thread and uses errorMessage to
 * choose between an error dialog and a confirmation. It then dismisses the dialog's progress
 * indicator. A listener that is not a ForgotPasswordDialog gets no report.
 */
package app.tasks

import android.content.ContentValues
import android.content.Context
import android.os.AsyncTask
import app.base.callbacks.ToggleListener
import app.dialog.ForgotPasswordCancelListener
import app.dialog.ForgotPasswordDialog
import app.util.createMessageDialogBuilder
import app.util.getErrorMessage
import app.util.isSuccessResponse
import app.util.showInfoDialog
import com.soltelio.dospinos.R
import org.json.JSONObject
import unnamed.ApiClient
import java.util.Locale

/**
 * Asks the server to send a new password to the given address and reports the outcome to a
 * ForgotPasswordDialog passed as the listener.
 */
class ForgotPasswordTask(
    private val context: Context,
    private val email: String,
    private val listener: ToggleListener?
) : AsyncTask<Void, Void, Void>() {

    /**
     * Starts at -1003, the same value that is used when a failed response has no "result".
     */
    private var statusCode: Int = -1003
    private var errorMessage: String? = null
    private var response: Map<String, Any>? = null

    override fun doInBackground(vararg params: Void?): Void? {
        val payload = JSONObject().apply {
            put("email", email)
            put("language", Locale.getDefault().language)
        }
        // POST /proco/users/forgotpassword with {email, language}
        val url = "/proco/users/forgotpassword"
        response = ApiClient.sendRequest(context, url, payload, "", ContentValues(), -1, false)

        // Every failure sets errorMessage, either from the server's "error" text or from the
        // status code. A null errorMessage is what marks success in onPostExecute.
        if (isSuccessResponse(response, false)) {
            statusCode = 200
        } else {
            if (response?.containsKey("result") == true) {
                // The value must be an Int for this cast to hold.
                statusCode = response?.get("result") as Int
            } else {
                statusCode = -1003
            }
            if (response?.containsKey("error") == true) {
                errorMessage = response?.get("error") as String
                // This error name is replaced with the generic internal-error text instead of
                // being shown raw.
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
        (listener as? ForgotPasswordDialog)?.apply {
            // A fragment that is saved, leaving or detached shows nothing.
            if (isStateSaved || isRemoving || isDetached || activity == null) {
                // return@apply leaves only the apply block, so pd.dismiss() is skipped as well and
                // nothing touches the fragment.
                return@apply
            }
            if (errMsg != null) {
                showInfoDialog(activity!!, errMsg)
            } else {
                // OK closes the message and the fragment.
                createMessageDialogBuilder(activity!!, getString(R.string.we_sent_new_password))
                    .setPositiveButton(R.string.ok, ForgotPasswordCancelListener(this))
                    .create()
                    .show()
            }
            // The progress indicator closes after either dialog has been shown.
            pd.dismiss()
        }
    }
}
