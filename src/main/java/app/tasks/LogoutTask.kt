/*
 * Sends a logout request with an empty JSON body and reports success or an error text to an
 * optional DialogCallback. doInBackground sets resultCode, and sets errorMessage only on failure.
 * onPostExecute runs on the main thread and calls onFailure when errorMessage is set and onSuccess
 * otherwise. Nothing in preferences is changed here.
 */
package app.tasks

import android.content.ContentValues
import android.content.Context
import android.os.AsyncTask
import app.base.callbacks.DialogCallback
import app.util.getErrorMessage
import app.util.isSuccessResponse
import org.json.JSONObject
import unnamed.ApiClient

class LogoutTask(
        private val context: Context,
        private val callback: DialogCallback?
) : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg params: Void?): Void? {
        response = ApiClient.sendRequest(context,
                "/proco/users/logout", JSONObject(), "", ContentValues(), -1, false)

        if (isSuccessResponse(response, false)) {
            resultCode = 200
        } else {
            if (response!!.containsKey("result")) {
                resultCode = response?.get("result") as Int
            } else {
                resultCode = -1003
            }

            if (response!!.containsKey("error")) {
                // Unlike the other tasks, the server error text, "ExternalServiceException"
                // included, reaches onFailure without translation.
                errorMessage = response?.get("error") as String
            } else {
                errorMessage = getErrorMessage(context, resultCode)
            }
        }

        return null
    }

    override fun onPostExecute(result: Void?) {
        if (callback != null) {
            if (errorMessage != null) {
                callback.onFailure(errorMessage!!)
            } else {
                callback.onSuccess()
            }
        }
    }

    var response: Map<String, Any>? = null
    var errorMessage: String? = null
    // -1003 is used when no specific result code is known
    var resultCode: Int = -1003
}
