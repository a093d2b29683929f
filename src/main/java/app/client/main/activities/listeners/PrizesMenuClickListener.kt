package app.client.main.activities.listeners

import android.view.View
import app.util.AppHelper
import com.soltelio.dospinos.Activities.Acts_menu.Act_prizes
import com.soltelio.dospinos.R

/**
 * The prizes menu icon: with showExit it is a back arrow that closes the screen; otherwise it opens
 * the menu on section 1, whose result comes back with request code 2333.
 */
class PrizesMenuClickListener(val activity: Act_prizes) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (activity.showExit) {
            activity.finish()
            return
        }
        val intent = AppHelper.getMenuIntent(activity.applicationContext)
        intent.putExtra("curSection", 1)
        // Request code 2333 marks this result when it comes back to the prizes screen.
        activity.startActivityForResult(intent, 2333)
        // The menu slides in from below while the prizes screen stays in place.
        activity.overridePendingTransition(R.anim.slide_in_up, R.anim.do_not_move)
    }
}
