/*
 * Refreshes the stored user profile from the server for the user id saved in preferences, then
 * reports success or an error text to an optional ErrorListener. doInBackground fetches the
 * profile and saves it through AppHelper and preferences, or else sets resultCode and
 * errorMessage. onPostExecute runs on the main thread and reads errorMessage to choose between
 * onFailure and onSuccess.
 */
package app.tasks

import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.os.AsyncTask
import app.base.callbacks.ErrorListener
import app.util.AppHelper
import app.util.getErrorMessage
import app.util.getPreferences
import app.util.getPreferencesEditor
import app.util.isSuccessResponse
import app.util.toUser
import com.soltelio.dospinos.R
import org.json.JSONObject
import unnamed.ApiClient

class InitUserTask(
        private val context: Context,
        private val application: Application,
        private val callback: ErrorListener?
) : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg params: Void?): Void? {
        // The sign-in tasks save the id as a Long. A stored id of 42 gives
        // "/proco/users/42/profile", and with nothing stored the default -1 gives
        // "/proco/users/-1/profile".
        val userId = getPreferences(context)!!.getLong("property_user_id", -1).toInt()
        val path = String.format("/proco/users/%d/profile", userId)
        response = ApiClient.sendRequest(context,
                path, JSONObject(), "", ContentValues(), -2, true)

        if (isSuccessResponse(response, true)) {
            resultCode = 200

            val payload = response?.get("payload") as String
            // Unlike the sign-in responses, this payload is the profile object itself, with no
            // "success" flag and no "userProfile" wrapper.
            val userObject = JSONObject(payload)
            val user = userObject.toUser()
            AppHelper.saveUserJson(context, userObject)
            AppHelper.saveUser(application, user)

            getPreferencesEditor(context)!!.putString("property_user_payload", userObject.toString()).apply()
            getPreferencesEditor(context)!!.putLong("property_user_id", user.userId).apply()

        } else {
            if (response!!.containsKey("result")) {
                resultCode = response?.get("result") as Int
            } else {
                resultCode = -1003
            }

            if (response!!.containsKey("error")) {
                errorMessage = response?.get("error") as String

                // Only "ExternalServiceException" is localized; any other server error text goes
                // to onFailure unchanged.
                if (errorMessage == "ExternalServiceException") {
                    errorMessage = context.getString(R.string.internal_error)
                }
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
