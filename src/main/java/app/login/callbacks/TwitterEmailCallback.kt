/*
 * Handles the Twitter user lookup used to resend an activation email. On success it opens
 * ResendActivationDialog with the user's email as oldEmail. On failure it clears the activity's
 * Twitter session and toasts the exception's localized message. Both paths dismiss the activity's
 * dialog.
 */
package app.login.callbacks

import android.widget.Toast
import app.dialog.ResendActivationDialog
import com.twitter.sdk.android.core.models.User
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.soltelio.dospinos.Activities.Acts_start.Act_login
import com.twitter.sdk.android.core.TwitterException

class TwitterEmailCallback(val activity: Act_login) : Callback<User>() {

    override fun success(userResult: Result<User>) {
        val email = userResult.data.email

        val fragment: ResendActivationDialog = ResendActivationDialog()
        fragment.oldEmail = email

        fragment.show(activity.supportFragmentManager, null)

        activity.dialog.dismiss()
    }

    override fun failure(exception: TwitterException) {
        activity.twitterSession = null
        Toast.makeText(activity, exception.localizedMessage, Toast.LENGTH_LONG).show()
        activity.dialog.dismiss()
    }

}
