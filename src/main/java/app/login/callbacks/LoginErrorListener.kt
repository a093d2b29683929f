/*
 * Login result listener that does nothing once the activity is finishing. Otherwise a failure
 * shows the inactive-user or the generic login error, and success starts SessionCheckTask.
 */
package app.login.callbacks

import app.base.callbacks.TitleListener
import app.tasks.SessionCheckTask
import com.soltelio.dospinos.Activities.Acts_start.Act_login

class LoginErrorListener(val activity: Act_login) : TitleListener {
    
    override fun onFailure(error: String?) {
        if (!activity.isFinishing) {
            // Only the exact string UserInactive selects the inactive-user error. Null or any
            // other text falls to the generic one.
            if (error == "UserInactive") {
                activity.showInactiveUserError()
            } else {
                activity.showLoginFailureError()
            }
        }
    }

    override fun onSuccess() {
        if (!activity.isFinishing) {
            SessionCheckTask(activity.applicationContext, activity).execute()
        }
    }
    
}
