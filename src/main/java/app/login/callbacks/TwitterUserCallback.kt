package app.login.callbacks

import android.widget.Toast
import app.tasks.SocialLoginTask
import app.util.showInfoDialog
import c.o.a.a.a.c.r
import c.o.a.a.a.d_2
import c.o.a.a.a.l_2
import com.soltelio.dospinos.Activities.Acts_start.Act_login
import com.soltelio.dospinos.R
import com.twitter.sdk.android.core.TwitterException

class TwitterUserCallback(val activity: Act_login) : d_2<r>() {

    /**
     * Both name and email must be non-null to log in. Otherwise the session is dropped and an info
     * dialog is shown instead.
     */
    override fun a(userResult: l_2<r>) {
        val user: r = userResult.a
        val name: String? = user.b
        val email: String? = user.a
        
        if (name != null && email != null) {
            // Token and secret of the current Twitter session, joined by a colon
            val tokensPair: String = StringBuilder().append(activity.twitterSession!!.b)
                .append(":").append(activity.twitterSession!!.c_4).toString()
            
            // Twitter gives a single name, so it is passed as both name and surname.
            SocialLoginTask(activity, activity.application, name, name, email, tokensPair, "Twitter", activity).execute()
        } else {
            activity.twitterSession = null
            showInfoDialog(activity, activity.getString(R.string.error_twitter))
            activity.dialog.dismiss()
        }
    }

    /**
     * A failed user request clears the session so a retry needs a fresh Twitter login.
     */
    override fun a(exception: TwitterException) {
        activity.twitterSession = null
        Toast.makeText(activity, exception.localizedMessage, Toast.LENGTH_LONG).show()
        activity.dialog.dismiss()
    }

}
