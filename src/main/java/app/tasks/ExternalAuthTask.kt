/*
 * Signs a user in with an access token from an external provider. The flow matches the credential
 * sign-in, but the token, the provider name and the device language travel in the JSON body and no
 * extra header is sent. doInBackground fills response, resultCode and errorMessage. onPostExecute,
 * which AsyncTask runs on the main thread afterwards, calls onSuccess only while errorMessage is
 * still null. A successful answer stores the profile through AppHelper and in preferences under
 * "property_user_payload" and "property_user_id".
 */
package app.tasks

import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.os.AsyncTask
import android.provider.Settings
import app.base.callbacks.TitleListener
import app.util.AppHelper
import app.util.getErrorMessage
import app.util.getPreferencesEditor
import app.util.hasNonNullKey
import app.util.isSuccessResponse
import app.util.toUser
import com.soltelio.dospinos.R
import org.json.JSONObject
import java.util.Locale
import unnamed.ApiClient

class ExternalAuthTask(
        private val context: Context,
        private val application: Application,
        private val accessToken: String,
        private val provider: String,
        private val callback: TitleListener?
) : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg params: Void?): Void? {
        val requestObject = JSONObject()

        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        requestObject.put("deviceId", deviceId)
        requestObject.put("campaignId", 255)
        requestObject.put("externalProvider", provider)
        requestObject.put("accessToken", accessToken)
        val locale = Locale.getDefault()
        // Only the language code of the default locale is sent, for example "es" for a Spanish
        // locale, with no country part.
        requestObject.put("language", locale.language)

        response = ApiClient.sendRequest(context,
                "/proco/users/external-auth", requestObject, "", ContentValues(), -1, true)

        if (isSuccessResponse(response, true)) {
            resultCode = 200

            val payload = response?.get("payload") as String
            val baseObject = JSONObject(payload)
            val success = baseObject.getBoolean("success")

            if (success) {
                resultCode = 200

                // InitUserTask and LoadProfileTask read the user id stored below to build their
                // request paths.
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
            if (response!!.containsKey("result")) {
                resultCode = response?.get("result") as Int
            } else {
                resultCode = -1003
            }

            if (response!!.containsKey("error")) {
                errorMessage = response?.get("error") as String

                // Only two server texts are rewritten here. "ExternalServiceException" becomes the
                // localized internal error, and "User is not active" becomes the token
                // "UserInactive" rather than a localized string; any other text is passed on
                // unchanged.
                if (errorMessage == "ExternalServiceException") {
                    errorMessage = context.getString(R.string.internal_error)
                } else if (errorMessage == "User is not active") {
                    errorMessage = "UserInactive"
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
     * Filled in doInBackground and read in onPostExecute, where a non-null errorMessage selects
     * onFailure.
     */
    var response: Map<String, Any>? = null
    var errorMessage: String? = null
    // -1003 is used when no specific result code is known
    var resultCode: Int = -1003
}
