/*
 * Works like LoginErrorListener but calls showInactiveUser and showLoginFailure. Nothing happens
 * while the activity is finishing, and success starts SessionCheckTask.
 */
package app.login.callbacks

import app.base.callbacks.TitleListener
import app.tasks.SessionCheckTask
import com.soltelio.dospinos.Activities.Acts_start.Act_login

class LoginStateListener(val activity: Act_login) : TitleListener {
    
    override fun onFailure(error: String?) {
        if (!activity.isFinishing) {
            // A null error never equals UserInactive, so it gets the generic failure.
            if (error == "UserInactive") {
                activity.showInactiveUser()
            } else {
                activity.showLoginFailure()
            }
        }
    }

    override fun onSuccess() {
        if (!activity.isFinishing) {
            SessionCheckTask(activity.applicationContext, activity).execute()
        }
    }
    
}
