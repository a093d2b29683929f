package app.login.callbacks

import app.util.showInfoDialog
import c.o.a.a.a.d_2
import c.o.a.a.a.l_2
import c.o.a.a.a.p
import c.o.a.a.a.x
import c.o.a.a.a.y
import com.soltelio.dospinos.Activities.Acts_start.Act_login
import com.twitter.sdk.android.core.TwitterException

class TwitterSessionCallback(val activity: Act_login) : d_2<y>() {

    override fun a(twitterSessionResult: l_2<y>) {
        // Active session from the Twitter session manager
        val session: y = x.c().b.a()
        activity.sessionWrapper = p(session)
        activity.twitterSession = session.a
        activity.onLoginSuccess()
    }

    /**
     * On failure the message is shown before the session is cleared and the progress dialog
     * closed.
     */
    override fun a(e: TwitterException) {
        var message: String = e.localizedMessage
        
        showInfoDialog(activity, message)
        activity.twitterSession = null
        
        activity.dialog.dismiss()
    }

}
