/*
 * Collects the app's shared helpers in one singleton: screen navigation with fixed transitions,
 * keyboard dismissal, analytics, password and error checks, user and scan-count storage, date
 * conversion, push setup and lookups from type strings to resources. The signed-in user lives in
 * App as a cache backed by preferences, so getUser reads memory first and restoreUser refills it.
 * Push setup is a chain: enablePushMessaging fetches the token, TokenSuccessListener uploads it,
 * and PushRegistrar then registers topics.
 */
package app.util

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.ContextCompat
import app.data.UserProfile
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.soltelio.dospinos.Activities.Act_menu
import com.soltelio.dospinos.Activities.Act_profile
import com.soltelio.dospinos.Activities.Act_scan_belritra
import com.soltelio.dospinos.Activities.Acts_menu.Act_faq
import com.soltelio.dospinos.Activities.Acts_menu.Act_how_it_works
import com.soltelio.dospinos.Activities.Acts_menu.Act_prizes
import com.soltelio.dospinos.Activities.Acts_menu.Act_report_problem
import com.soltelio.dospinos.Activities.Acts_menu.Act_start
import com.soltelio.dospinos.Activities_tablet.Act_menu_tablet
import com.soltelio.dospinos.Activities_tablet.Act_profile_tablet
import com.soltelio.dospinos.CC.App
import com.soltelio.dospinos.R
import io.noties.markwon.Markwon
import io.noties.markwon.core.CorePlugin
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.regex.Pattern

object AppHelper {
/**
 * Finishes the caller so the start screen replaces it on the back stack; the transition is set
 * after startActivity and finish so it applies to this switch.
 */
fun openStartScreen(activity: Activity){
    activity.startActivity(Intent(activity, Act_start::class.java))
    activity.finish()
    activity.overridePendingTransition(R.anim.nothing_bottom_z, R.anim.slide_out_down_activity_top_z)
}

fun openScanScreen(activity: Activity){
    // The caller stays open here, so back returns to it.
    activity.startActivity(Intent(activity, Act_scan_belritra::class.java))
    activity.overridePendingTransition(R.anim.slide_in_up, R.anim.do_not_move)
}

/**
 * Returns true only for request 2333 with RESULT_OK and a non-null Intent. A missing "newSection"
 * reads as 0 and opens the start screen; a value outside 0..4 opens nothing but still finishes the
 * caller and returns true. Example: newSection 3 starts Act_faq and returns true, while
 * RESULT_CANCELED returns false and leaves the caller running.
 */
fun handleActivityResult(activity: Activity, requestCode:Int, resultCode:Int, data: Intent?):Boolean{
    if(requestCode==2333){
        if(resultCode== Activity.RESULT_OK){
            if(data!=null){
                val newSection = data.getIntExtra("newSection", 0)
                when(newSection){
                    //logo
                    0->activity.startActivity(Intent(activity, Act_start::class.java))
                    //prizes
                    1->activity.startActivity(Intent(activity, Act_prizes::class.java))
                    //how it works
                    2->activity.startActivity(Intent(activity, Act_how_it_works::class.java))
                    //faq
                    3->activity.startActivity(Intent(activity, Act_faq::class.java))
                    //reports
                    4->activity.startActivity(Intent(activity, Act_report_problem::class.java))
                }
                activity.finish()


                activity.overridePendingTransition(R.anim.nothing_bottom_z, R.anim.slide_out_down_activity_top_z)
                return true
            }
        }


    }
    return false
}

/**
 * Walks the view tree depth-first; every non-EditText view, containers included, gets a
 * KeyboardDismissListener in place of any touch listener it had. Fields are skipped so touching
 * one keeps the keyboard. Views added after the call are not reached.
 */
fun attachKeyboardDismiss(activity: Activity, view: View) {

    // Set up touch listener for non-text box views to hide keyboard.
    if (view !is EditText) {
        view.setOnTouchListener(KeyboardDismissListener(activity))
    }

    //If a layout container, iterate over children and seed recursion.
    if (view is ViewGroup) {
        val len = view.childCount
        for ( i in 0 until len) {
            val innerView = view.getChildAt(i)
            attachKeyboardDismiss(activity, innerView)
        }
    }


}

/**
 * API 26 and up take a one-shot VibrationEffect at default amplitude; older versions use the plain
 * duration call.
 */
fun vibrateDevice(context: Context){
    val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
// Vibrate for 450 milliseconds
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        v!!.vibrate(VibrationEffect.createOneShot(450, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        //deprecated in API 26
        v!!.vibrate(450)
    }
}


/**
 * The activity's simple class name is sent as the screen class.
 */
fun trackScreen(activity: Activity, name:String){
    FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, name, activity.javaClass.simpleName)
}
fun logScreenEvent(activity: Activity, name:String){
    FirebaseAnalytics.getInstance(activity).logEvent(name, Bundle())
}


/**
 * Needs at least 6 characters and a digit anywhere; the length is tested first, so the pattern
 * only looks for the digit. Example: "abc1de" passes, "abcdef" and "ab1" fail.
 */
fun isValidPassword(passw:String):Boolean{
    //at least 1 digit and 6 chars
    return if(passw.length<6){
        false
    } else {
        val pattern = Pattern.compile("(.)*(\\d)(.)*")
        pattern.matcher(passw).matches()
    }

}
/**
 * Codes 1 to 4 have their own messages; any other value, 0 or negative included, gets the generic
 * retry text. Code 4 matches the rule isValidPassword checks.
 */
fun getRegisterErrorMessage(context: Context, value:Int):String{
    return when(value){
        1->context.getString(R.string.user_already_registered)
        2->context.getString(R.string.password_incorrectly_encoded)
        3->context.getString(R.string.failed_to_send_activation_email)
        4->context.getString(R.string.check_password_1_digit_6_chars)
        else->context.getString(R.string.error_retry)
    }
}

fun saveUser(app: Application, user:UserProfile){
    (app as App).saveUser(user)
}
/**
 * Writes under the key restoreUser reads; App's in-memory user is left unchanged.
 */
fun saveUserJson(context: Context, jsonObject:JSONObject){
    getPreferencesEditor(context)!!.putString("property_user_logged", jsonObject.toString()).apply()
}

/**
 * Returns null when nothing was saved; otherwise parses the stored JSON, where malformed text
 * throws JSONException, and caches the result in App so later getUser calls skip preferences.
 */
fun restoreUser(context: Context, app: Application): UserProfile? {
    val userString: String? = getPreferences(context)!!.getString("property_user_logged", null)
    val owner = if(userString!=null) {
        val userJson = JSONObject(userString)
        userJson.toUser()
    }
    else return null

    (app as App).saveUser(owner)

    return owner
}

/**
 * App's user is returned when set; otherwise restoreUser loads and caches it.
 */
fun getUser(context: Context, app: Application): UserProfile? {
    val user = (app as App).user
    if(user==null) return restoreUser(context, app)
    else return user
}

fun setScanCount(context: Context, number:Int){
    getPreferencesEditor(context)!!.putInt("n_scans", number).apply()
}

/**
 * Returns 0 when no count was ever stored.
 */
fun getScanCount(context: Context):Int{
    return getPreferences(context)!!.getInt("n_scans", 0)
}

//e.g. "2018-01-01T00:31:11Z"
fun parseDateToMillis(date:String):Long{
    // The 'Z' marks UTC, so the text is read in UTC whatever the device's zone. A malformed string
    // throws ParseException.
    val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
    formatter.timeZone = TimeZone.getTimeZone("UTC")
    val s: Date = formatter.parse(date)
    return s.time
}
//e.g. "2018-01-01T00:31:11Z"
fun formatIsoDate(timestamp:Long):String{
    // Writes the UTC time before the 'Z'. It matches parseDateToMillis, so the two round-trip.
    val minutesDateParser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
    minutesDateParser.timeZone = TimeZone.getTimeZone("UTC")
    return minutesDateParser.format(timestamp)
}
/**
 * Uses the device's default zone and locale, unlike the two UTC helpers above, so near midnight
 * the day shown can differ from the UTC day.
 */
fun formatDate(timestamp: Long): String{
    val sdf = SimpleDateFormat("dd MMM yyyy")
    return sdf.format(timestamp)
}


/**
 * Only a success listener is attached to the instance ID fetch, so a failed fetch uploads and
 * registers nothing.
 */
fun enablePushMessaging(context: Context){
    // Enable Firebase Cloud Messaging auto-init.
    val instance = FirebaseMessaging.getInstance()
    instance.isAutoInitEnabled = true

    val task = FirebaseInstanceId.getInstance().instanceId
    task.addOnSuccessListener(TokenSuccessListener<Any?>(context))
}

/**
 * ActivityMarkwonPlugin swaps in the heading span factory; a new renderer is built on each call.
 */
fun createMarkwon(activity: Activity):Markwon{
    return Markwon.builder(activity).usePlugin(CorePlugin.create()).usePlugin(
        ActivityMarkwonPlugin(activity)
    ).build()
}
/**
 * This and the two functions below match the same type strings exactly and case-sensitively; any
 * other value, empty included, falls back to fats, so a new type must be added to all three.
 */
fun getCharacteristicColor(type:String):Int {
    return when (type) {
        "milk" -> R.color.characteristic_milk
        "fruit" -> R.color.characteristic_fruit
        "vegetal" -> R.color.characteristic_vegetal
        "carbohydrates" -> R.color.characteristic_carbohydrates
        //fat is default
        else -> R.color.characteristic_fats
    }
}
fun getCharacteristicLineDrawable(type:String):Int {
    return when (type) {
        "milk" -> R.drawable.line_characteristic_milk
        "fruit" -> R.drawable.line_characteristic_fruit
        "vegetal" -> R.drawable.line_characteristic_vegetal
        "carbohydrates" -> R.drawable.line_characteristic_carbohydrates
        //fat is default
        else -> R.drawable.line_characteristic_fats
    }
}
fun getCharacteristicBackground(type:String):Int {
    return when (type) {
        "milk" -> R.drawable.bg_characteristic_milk
        "fruit" -> R.drawable.bg_characteristic_fruit
        "vegetal" -> R.drawable.bg_characteristic_vegetal
        "carbohydrates" -> R.drawable.bg_characteristic_carbohydrates
        //fat is default
        else -> R.drawable.bg_characteristic_fats
    }
}

fun getProfileIntent(applicationContext: Context):Intent{
    return if(isTablet(applicationContext)) Intent(applicationContext, Act_profile_tablet::class.java) else Intent(applicationContext, Act_profile::class.java)
}
@JvmStatic fun getMenuIntent(applicationContext: Context):Intent{
    return if(isTablet(applicationContext)) Intent(applicationContext, Act_menu_tablet::class.java) else Intent(applicationContext, Act_menu::class.java)
}

/**
 * Notification channels exist only from API 26, so older versions return at once. Once a channel
 * with this id exists, calling again does not override settings the user changed.
 */
fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        // Create the NotificationChannel
        val name = context.getString(R.string.notif_channel_name)
        val description = context.getString(R.string.notif_channel_desc)
        lateinit var channel: NotificationChannel
        var importance = NotificationManager.IMPORTANCE_HIGH
        channel = NotificationChannel(context.getString(R.string.notif_channel_id), name, importance)
        channel.description = description
        channel.enableLights(true)
        channel.lightColor = ContextCompat.getColor(context, R.color.colorAccent)
        channel.setShowBadge(true)
        channel.enableVibration(true)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        // Register the channel with the system
        val notificationManager = context.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        notificationManager.createNotificationChannel(channel)
}

/**
 * Any string other than the two section keys, empty included, gives the buttocks-and-legs title.
 */
fun getSectionTitleRes(type:String):Int{
    return when (type) {
        "arms-and-shoulders" -> R.string.arms_and_shoulders
        "abdomen-and-core" -> R.string.abdomen_and_core
        //default
        else -> R.string.buttocks_legs
    }
}
}
