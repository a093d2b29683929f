/*
 * Sizes the splash logo from the screen width, clears four DataCache lists, and prepares a
 * SplashHandler. On each resume it checks Google Play services; only when they are available does
 * it queue a STARTACTIVITY message for 2000 ms later and, if an account is saved, start
 * SessionCheckTask. splashHandler is set in onCreate, which runs before onResume uses it.
 */
package com.soltelio.dospinos.Activities.Acts_start

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.WindowManager
import android.widget.RelativeLayout
import app.tasks.SessionCheckTask
import app.util.AppHelper
import app.util.DataCache
import app.util.OrientationActivity
import app.util.getNavigationBarHeight
import app.util.getScreenWidth
import app.util.hasSavedAccount
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.soltelio.dospinos.R
import kotlinx.android.synthetic.main.act_splash.*

class Act_splash : OrientationActivity() {
    val STARTACTIVITY = 0
    private var splashHandler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // let the window extend beyond the screen bounds
        this.window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        setContentView(R.layout.act_splash)

        // E.g. a 1080 px width gives 885.6, stored as 885 px.
        val logoHeight = getScreenWidth(this) * 0.82
        splash_logo.layoutParams.height = (logoHeight).toInt()
        val navBarHeight: Int = getNavigationBarHeight(this)
        // Adding the navigation bar height keeps the name above the bar even though
        // FLAG_LAYOUT_NO_LIMITS lets the layout extend under it.
        val margin: Int = navBarHeight + resources.getDimensionPixelSize(R.dimen.padding_large)
        val params: RelativeLayout.LayoutParams = splash_logo_name.layoutParams as RelativeLayout.LayoutParams
        params.bottomMargin = margin

        splashHandler = app.login.callbacks.SplashHandler(this)
        val context = applicationContext
        AppHelper.createNotificationChannel(context)

        val cache = DataCache.getInstance()
        cache?.let {
            it.tips = null
            it.recipes = null
            it.workouts = null
            it.ingredients = null
        }
    }

    override fun onResume() {
        // When services are missing nothing is queued, so the splash stays until a later resume
        // finds them available.
        if (isGooglePlayServicesAvailable()) {
            splashProcedure()
        }
        super.onResume()
    }

    // True only for ConnectionResult.SUCCESS; a resolvable error also shows Google's dialog under
    // request code 2404.
    fun isGooglePlayServicesAvailable() : Boolean {
        val availability : GoogleApiAvailability = GoogleApiAvailability.getInstance()
        val status: Int = availability.isGooglePlayServicesAvailable(this)
        if(status != ConnectionResult.SUCCESS) {
            if(availability.isUserResolvableError(status)) {
                availability.getErrorDialog(this, status, 2404, null)!!.show()
            }
            return false
        }
        return true
    }

    fun splashProcedure() {
        val msg: Message = Message()
        msg.what = STARTACTIVITY

        // The STARTACTIVITY message is handled by SplashHandler after 2000 ms, whether or not the
        // session check has finished. A message left from an earlier resume is dropped first.
        splashHandler!!.removeMessages(STARTACTIVITY)
        splashHandler!!.sendMessageDelayed(msg, 2000L)

        val context = applicationContext
        if(hasSavedAccount(context)) {
            SessionCheckTask(applicationContext, null).execute()
        }
    }
}
