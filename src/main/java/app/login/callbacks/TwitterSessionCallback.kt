/*
 * Completes the Twitter sign-in step. On success it builds a TwitterApiClient for the session,
 * stores the session's auth token on the activity and calls onLoginSuccess to continue. On failure
 * it shows the localized error in an info dialog, clears the stored token and dismisses the
 * activity's dialog.
 */
package app.login.callbacks

import app.util.showInfoDialog
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterApiClient
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.TwitterSession
import com.soltelio.dospinos.Activities.Acts_start.Act_login
import com.twitter.sdk.android.core.TwitterException

class TwitterSessionCallback(val activity: Act_login) : Callback<TwitterSession>() {

    override fun success(twitterSessionResult: Result<TwitterSession>) {
        // Active session from the Twitter session manager
        val session: TwitterSession = TwitterCore.getInstance().sessionManager.activeSession
        // The session comes from the session manager, not from twitterSessionResult.
        activity.sessionWrapper = TwitterApiClient(session)
        activity.twitterSession = session.authToken
        activity.onLoginSuccess()
    }

    override fun failure(e: TwitterException) {
        var message: String = e.localizedMessage
        
        showInfoDialog(activity, message)
        activity.twitterSession = null
        
        activity.dialog.dismiss()
    }

}
