/*
 * Handles the Facebook Graph response used to resend an activation email. When the JSON has an
 * email, it opens ResendActivationDialog with that address as oldEmail. Otherwise it clears the
 * activity's Facebook access token and shows an error toast. Every path ends by dismissing the
 * activity's dialog.
 */
package app.login.callbacks

import android.widget.Toast
import app.dialog.ResendActivationDialog
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.soltelio.dospinos.Activities.Acts_start.Act_login
import com.soltelio.dospinos.R
import org.json.JSONObject

class FacebookEmailCallback(val activity: Act_login) : GraphRequest.GraphJSONObjectCallback {

    override fun onCompleted(json: JSONObject?, response: GraphResponse?) {
        if (json != null) {
            if (json.has("email")) {
                val email: String = json.getString("email")

                val fragment: ResendActivationDialog = ResendActivationDialog()
                fragment.oldEmail = email
                
                fragment.show(activity.supportFragmentManager, null)

                activity.dialog.dismiss()
            } else {
                activity.curFBAccessToken = null
                Toast.makeText(activity, R.string.facebook_error_email, Toast.LENGTH_LONG).show()
                activity.dialog.dismiss()
            }
        } else {
            // A null JSON object gets the generic Facebook error rather than the missing-email
            // message.
            activity.curFBAccessToken = null
            Toast.makeText(activity, R.string.facebook_error, Toast.LENGTH_LONG).show()
            activity.dialog.dismiss()
        }
    }

}
