/*
 * Turns a fetched Twitter user into a login. When both name and email are present, it starts
 * ExternalAuthTask with the joined session credentials and provider "Twitter", reporting through
 * LoginErrorListener. If either field is missing or the request fails, it clears the activity's
 * Twitter session and dismisses its dialog, after showing an info dialog or a toast.
 */
package app.login.callbacks

import android.widget.Toast
import app.tasks.ExternalAuthTask
import app.util.showInfoDialog
import com.twitter.sdk.android.core.models.User
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.soltelio.dospinos.Activities.Acts_start.Act_login
import com.soltelio.dospinos.R
import com.twitter.sdk.android.core.TwitterException

class TwitterUserCallback(val activity: Act_login) : Callback<User>() {

    override fun success(userResult: Result<User>) {
        val user: User = userResult.data
        val name: String? = user.name
        val email: String? = user.email
        
        // Both fields must be non-null, so a null email goes to the error_twitter dialog even when
        // a name is present.
        if (name != null && email != null) {
            // Token and secret of the current Twitter session, joined by a colon
            val tokensPair: String = StringBuilder().append(activity.twitterSession!!.token)
                .append(":").append(activity.twitterSession!!.secret).toString()
            
            // With token abc and secret xyz, the task receives abc:xyz. twitterSession must be set
            // beforehand, since both reads use !!.
            ExternalAuthTask(activity, activity.application, tokensPair, "Twitter", LoginErrorListener(activity)).execute()
        } else {
            activity.twitterSession = null
            showInfoDialog(activity, activity.getString(R.string.error_twitter))
            activity.dialog.dismiss()
        }
    }

    override fun failure(exception: TwitterException) {
        activity.twitterSession = null
        Toast.makeText(activity, exception.localizedMessage, Toast.LENGTH_LONG).show()
        activity.dialog.dismiss()
    }

}
