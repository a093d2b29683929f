/*
 * Checks the Facebook Graph profile for first_name, last_name and email, in that order. At the
 * first key that is missing, it clears the activity's Facebook access token, shows the toast for
 * that field and dismisses the activity's dialog. When all three keys are present, it starts
 * ExternalAuthTask with the token string and provider "Facebook". The task reports through
 * LoginStateListener, which starts the session check on success.
 */
package app.login.callbacks

import android.widget.Toast
import app.tasks.ExternalAuthTask
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.soltelio.dospinos.Activities.Acts_start.Act_login
import com.soltelio.dospinos.R
import org.json.JSONObject

class FacebookProfileCallback (val activity: Act_login) : GraphRequest.GraphJSONObjectCallback {

    override fun onCompleted(json: JSONObject?, response: GraphResponse?) {
        if (json != null) {
            if (json.has("first_name")) {
                if (json.has("last_name")) {
                    if (json.has("email")) {
                        // The has checks above keep getString from throwing JSONException. The
                        // token is read with !!, so curFBAccessToken must still be set when this
                        // response arrives.
                        val name: String = json.getString("first_name")
                        val surname: String = json.getString("last_name")
                        val email: String = json.getString("email")
                        
                        // The access token's string value is passed to the login task
                        ExternalAuthTask(activity, activity.application, activity.curFBAccessToken!!.token,
                            "Facebook", LoginStateListener(activity)).execute()
                    } else {
                        activity.curFBAccessToken = null
                        Toast.makeText(activity, R.string.facebook_error_email, Toast.LENGTH_LONG).show()
                        activity.dialog.dismiss()
                    }
                } else {
                    activity.curFBAccessToken = null
                    Toast.makeText(activity, R.string.facebook_error_surname, Toast.LENGTH_LONG).show()
                    activity.dialog.dismiss()
                }
            } else {
                activity.curFBAccessToken = null
                Toast.makeText(activity, R.string.facebook_error_name, Toast.LENGTH_LONG).show()
                activity.dialog.dismiss()
            }
        } else {
            // A null JSON object gets the generic Facebook error instead of a field-specific one.
            activity.curFBAccessToken = null
            Toast.makeText(activity, R.string.facebook_error, Toast.LENGTH_LONG).show()
            activity.dialog.dismiss()
        }
    }

}
