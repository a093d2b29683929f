/*
 * Signs a user in with email and password on a background thread and reports the outcome to an
 * optional TitleListener. doInBackground sends the device's Android ID in the JSON body and the
 * credentials in a MobileAuthorization header. On an accepted answer it stores the returned
 * profile through AppHelper and in shared preferences. The fields response, resultCode and
 * errorMessage are filled by doInBackground before AsyncTask runs onPostExecute on the main
 * thread. onPostExecute treats a null errorMessage as success, so each failure branch has to set
 * it.
 */
package app.tasks

import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.os.AsyncTask
import android.provider.Settings
import app.base.callbacks.TitleListener
import app.util.AppHelper
import app.util.encodeBase64
import app.util.getErrorMessage
import app.util.getPreferencesEditor
import app.util.hasNonNullKey
import app.util.isSuccessResponse
import app.util.toUser
import com.soltelio.dospinos.R
import org.json.JSONObject
import unnamed.ApiClient

class CredentialAuthTask(
        private val context: Context,
        private val application: Application,
        private val email: String,
        private val password: String,
        private val callback: TitleListener?
) : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg params: Void?): Void? {
        val headers = ContentValues()
        headers.put("MobileAuthorization", "Basic " + "${encodeBase64(email + ":" + password)}")

        val requestObject = JSONObject()
        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        requestObject.put("deviceId", deviceId)
        requestObject.put("campaignId", 255)

        response = ApiClient.sendRequest(context,
                "/proco/users/authenticate/v2", requestObject, "", headers, -1, true)

        // Success has two levels: the transport response must pass isSuccessResponse, and the JSON
        // held as a string under "payload" must then carry "success" as true.
        if (isSuccessResponse(response, true)) {
            resultCode = 200
            val payload = response?.get("payload") as String
            val baseObject = JSONObject(payload)
            val success = baseObject.getBoolean("success")

            if (success) {
                resultCode = 200

                // The profile goes to AppHelper and to preferences, where InitUserTask and
                // LoadProfileTask read "property_user_id" back to build their request paths.
                val userObject = baseObject.getJSONObject("userProfile")
                val user = userObject.toUser()
                AppHelper.saveUserJson(context, userObject)
                AppHelper.saveUser(application, user)

                getPreferencesEditor(context)!!.putString("property_user_payload", userObject.toString()).apply()
                getPreferencesEditor(context)!!.putLong("property_user_id", user.userId).apply()
            } else {
                resultCode = -1003
                // A refusal without its own message gets the generic one, so it is never taken as success.
                if (hasNonNullKey(baseObject, "errorMessage")) {
                    errorMessage = baseObject.getString("errorMessage")
                } else {
                    errorMessage = getErrorMessage(context, resultCode)
                }
            }
        } else {
            // On a transport failure the numeric "result" becomes resultCode when present;
            // otherwise the fallback code stays.
            if (response!!.containsKey("result")) {
                resultCode = response?.get("result") as Int
            } else {
                resultCode = -1003
            }

            if (response!!.containsKey("error")) {
                errorMessage = response?.get("error") as String

                // Known server error codes are swapped for localized strings; any other error text
                // falls through the when unchanged and reaches onFailure as sent.
                when {
                    errorMessage == "ExternalServiceException" -> errorMessage = context.getString(R.string.internal_error)
                    errorMessage == "InvalidCredentials" -> errorMessage = context.getString(R.string.invalid_credentials)
                    errorMessage == "UserDoesntExist" -> errorMessage = context.getString(R.string.user_doesent_exist)
                    errorMessage == "UserBlocked" -> errorMessage = context.getString(R.string.user_blocked)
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
                // An error text is reported as the failure; with no message the sign-in succeeded.
                callback.onFailure(errorMessage!!)
            } else {
                callback.onSuccess()
            }
        }
    }

    /**
     * Raw map from ApiClient.sendRequest, read under "payload" on success and under "result" and
     * "error" on failure.
     */
    var response: Map<String, Any>? = null
    var errorMessage: String? = null
    // -1003 is used when no specific result code is known
    var resultCode: Int = -1003
}
