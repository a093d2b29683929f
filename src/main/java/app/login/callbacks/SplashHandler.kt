/*
 * Chooses the splash screen's next activity when the start message arrives. If property_first_run
 * is set or absent, which counts as true, it opens Act_how_it_works flagged fromFirstRun.
 * Otherwise a saved account is restored through AppHelper and Act_start opens with the splash
 * intent's extras. Without a saved account, Act_login opens. The splash activity finishes in every
 * handled case.
 */
package app.login.callbacks

import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.Message
import app.util.AppHelper
import app.util.getPreferences
import app.util.hasSavedAccount
import com.soltelio.dospinos.Activities.Acts_menu.Act_how_it_works
import com.soltelio.dospinos.Activities.Acts_menu.Act_start
import com.soltelio.dospinos.Activities.Acts_start.Act_login
import com.soltelio.dospinos.Activities.Acts_start.Act_splash

/**
 * The no-argument Handler constructor binds to the looper of the creating thread, so this must be
 * created on a thread that has one.
 */
class SplashHandler(val activity: Act_splash) : Handler() {
    
    /**
     * Only the message whose what equals activity.STARTACTIVITY is handled. Others just pass to
     * super.
     */
    override fun handleMessage(msg: Message) {
        if (msg.what == activity.STARTACTIVITY) {
            // The !! makes a null preferences result throw before any navigation happens.
            val preferences: SharedPreferences = getPreferences(activity.applicationContext)!!
            
            val firstRun: Boolean = preferences.getBoolean("property_first_run", true)
            if (firstRun) {
                val howIt: Intent = Intent(activity.applicationContext, Act_how_it_works::class.java)
                howIt.putExtra("fromFirstRun", true)
                activity.startActivity(howIt)
            } else {
                if (hasSavedAccount(activity.applicationContext)) {
                    AppHelper.restoreUser(activity.applicationContext, activity.application)
                    val intent: Intent = Intent(activity.applicationContext, Act_start::class.java)
                    // Extras are copied only when present, because putExtras receives the non-null
                    // bundle.
                    if (activity.intent.extras != null) {
                        intent.putExtras(activity.intent.extras!!)
                    }
                    activity.startActivity(intent)
                } else {
                    val login: Intent = Intent(activity.applicationContext, Act_login::class.java)
                    activity.startActivity(login)
                }
            }
            
            activity.finish()
        }

        // super.handleMessage runs for every message, including the start message after it is
        // handled.
        super.handleMessage(msg)
    }
    
}
