package app.login.callbacks

import android.widget.Toast
import app.dialog.ResendActivationDialog
import c.o.a.a.a.c.r
import c.o.a.a.a.d_2
import c.o.a.a.a.l_2
import com.soltelio.dospinos.Activities.Acts_start.Act_login
import com.twitter.sdk.android.core.TwitterException

class TwitterEmailCallback(val activity: Act_login) : d_2<r>() {

    override fun a(userResult: l_2<r>) {
        // The email is passed to the dialog without the null check that TwitterUserCallback makes.
        val email = userResult.a.a

        val fragment: ResendActivationDialog = ResendActivationDialog()
        fragment.email = email

        fragment.show(activity.supportFragmentManager, null)

        activity.dialog.dismiss()
    }

    override fun a(exception: TwitterException) {
        activity.twitterSession = null
        Toast.makeText(activity, exception.localizedMessage, Toast.LENGTH_LONG).show()
        activity.dialog.dismiss()
    }

}
