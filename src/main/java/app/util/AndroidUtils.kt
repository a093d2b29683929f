package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.Base64
import android.util.DisplayMetrics
import android.view.ViewConfiguration
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.soltelio.dospinos.R
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

/**
 * Collection of Android ecosystem utilities
 */

/** Logging hook; currently a no-op */
fun logMessage(log: String) {
}

/**
 * Checks if tablet
 * @param context context reference
 */
fun isTablet(context: Context): Boolean = context.resources.getBoolean(R.bool.isTablet)

/**
 * Checks if we have a logged in account
 */
@Suppress("unused")
fun hasSavedAccount(context: Context): Boolean {
    // A missing "AC" entry reads back as "dummy", so that value means no saved account.
    return context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("AC", "dummy") != "dummy"
}

/**
 * Checks whether there is an active network connection
 * @param context context reference
 */
@Suppress("DEPRECATION")
fun isNetworkAvailable(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // Only checks that some network is active, not that it reaches the internet.
    return connectivityManager.activeNetworkInfo != null
}

/**
 * Requests suitable permissions
 * */
fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
    // The result arrives in the activity's onRequestPermissionsResult with the same requestCode.
    ActivityCompat.requestPermissions(activity, permissions, requestCode)
}

/**
 * ANDROID_ID is a per-device identifier, and the lint warning about reading it is suppressed.
 */
@SuppressLint("HardwareIds")
fun getAndroidId(context: Context): String {
    // From Android 8.0 the value differs per app signing key and per user.
    return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}

/**
 * Obtains screen width
 *
 * @param act use as reference
 * @return screen width in pixels
 */
@Suppress("DEPRECATION")
fun getScreenWidth(act: Activity?): Int {
    // Throws if act is null despite the nullable type.
    val display = act!!.windowManager.defaultDisplay
    val metrics = DisplayMetrics()
    // Real metrics include system decorations such as the navigation bar.
    display.getRealMetrics(metrics)
    // Measured in the current orientation, so width and height swap on rotation.
    return metrics.widthPixels
}

/**
 * Obtains screen height
 *
 * @param act use as reference
 * @return screen height in pixels
 */
@Suppress("DEPRECATION")
fun getScreenHeight(act: Activity): Int {
    val display = act.windowManager.defaultDisplay
    val metrics = DisplayMetrics()
    display.getRealMetrics(metrics)
    // Like the width, this includes system bars such as the status and navigation bars.
    return metrics.heightPixels
}

/**
 * Obtains action bar height
 *
 * @param activity use as reference
 * @return action bar height in pixels
 */
fun getActionBarHeight(activity: Activity): Int {
    val styledAttributes = activity.theme.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))
    // Falls back to 0 when the theme defines no actionBarSize.
    val actionBarHeight = styledAttributes.getDimension(0, 0f).toInt()
    // The TypedArray must be recycled once read. The height has already been copied out.
    styledAttributes.recycle()

    return actionBarHeight
}

/**
 * Obtains navigation bar height if not present on the device
 *
 * @param act use as reference
 * @return navigation bar height
 */
fun getNavigationBarHeight(act: Activity): Int {
    // Devices with a hardware menu key are treated as having no navigation bar, so the result is
    // 0.
    if (!ViewConfiguration.get(act).hasPermanentMenuKey()) {
        val resources = act.resources
        // Reads the platform's own dimen, so the value follows the device and orientation.
        val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the resource does not exist, so only positive ids are read.
        if (id > 0) {
            return resources.getDimensionPixelSize(id)
        }
    }
    return 0
}

/**
 * Obtains status bar height
 *
 * @param context context reference
 * @return status bar height
 */
fun getStatusBarHeight(context: Context): Int {
    var result = 0
    val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    // Returns 0 when the platform exposes no status_bar_height dimen.
    if (resourceId > 0) {
        result = context.resources.getDimensionPixelSize(resourceId)
    }
    return result
}

/**
 * Obtains application saved preferences
 *
 * @return preferences, or null without a context
 */
fun getPreferences(context: Context?): SharedPreferences? {
    // Every helper here uses this same "preferences" file, including the user id and "AC" entries.
    return context?.getSharedPreferences("preferences", Context.MODE_PRIVATE)
}

/**
 * Obtains applications preferences editor
 * @return in write mode, or null without a context
 */
fun getPreferencesEditor(context: Context?): SharedPreferences.Editor? {
    // Callers must apply or commit the returned editor for changes to persist.
    return context?.getSharedPreferences("preferences", Context.MODE_PRIVATE)?.edit()
}

/**
 * Replacement for the deprecated Html.fromHtml
 */
@Suppress("DEPRECATION")
fun String?.fromHtml(): Spanned {
    // Copied to a local val so the null check smart-casts.
    val s = this
    // Null or empty input gives an empty Spanned instead of reaching Html.fromHtml.
    if (s == null || s.isEmpty()) {
        return SpannableStringBuilder("")
    } else {
        return when {
            // FROM_HTML_MODE_LEGACY keeps the block spacing of the older one-argument call.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY)
            else -> Html.fromHtml(s)
        }
    }
}

/**
 * Obtains logged account/member code
 *
 * Uses preferences
 * @param context context reference
 * @return account code / member code
 */
@Suppress("unused")
fun getAccountCode(context: Context): String {
    // Returns "dummy" when no account is saved; never null here.
    return context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("AC", "dummy")!!
}

/**
 * Obtains drawable resource by ID
 *
 * @param context context reference
 * @param resName resource name as String
 * @return resource Int ID
 */
fun getDrawableId(context: Context, resName: String?): Int {
    // Returns 0 when no drawable with that name exists in this package.
    return context.resources.getIdentifier(resName, "drawable", context.packageName)
}

/**
 * Checks whether or not the received http response code is a
 * normal success (from 200 to 399)
 * @return the result of the assessment
 */
fun isHttpSuccess(responseCode: Int): Boolean {
    // Inclusive range: 200 and 399 succeed, 400 does not; redirects count as success.
    return 200 <= responseCode && 399 >= responseCode
}

/**
 * Builds a minimalistic message dialog with a confirm button
 * that terminates this same activity
 *
 * @param act activity reference
 * @param message message to display
 */
fun showMessageDialog(act: Activity, message: String) {
    val builder = AlertDialog.Builder(act).apply {
        setMessage(message)
        // Not cancelable, so the only exit is the OK button, which finishes the activity.
        setCancelable(false)
        // FinishDialogListener ends the activity, so this dialog suits only places where leaving
        // the screen is intended.
        setPositiveButton(R.string.ok, FinishDialogListener(act))
    }
    builder.create().show()
}

/**
 * Builds a minimalistic but personalizable message dialog with a confirm button
 *
 * @param act activity reference
 * @param message message to display
 * @return the dialog builder
 */
fun createMessageDialogBuilder(act: Activity, message: String): AlertDialog.Builder {
    val builder = AlertDialog.Builder(act).apply {
        setMessage(message)
        // No buttons are added; the caller must add one or the non-cancelable dialog cannot be
        // closed.
        setCancelable(false)
    }
    return builder
}

/**
 * Builds a minimalistic message dialog with a confirm button that serves
 * only to dismiss the dialog
 *
 * @param act activity reference
 * @param message message to display
 */
fun showInfoDialog(act: Activity, message: String) {
    val builder = AlertDialog.Builder(act).apply {
        setMessage(message)
        setCancelable(false)
        // DismissDialogListener is a single object shared by every info dialog.
        setPositiveButton(R.string.ok, DismissDialogListener)
    }
    builder.create().show()
}

/**
 * Opens url in a chrome custom tab, or if not available, in the system default web browser app
 *
 * @param activity context reference
 * @param url web address
 */
@Suppress("RedundantSamConstructor")
fun openUrlInCustomTab(activity: Activity, url: String) {
    var finalUrl = url
    val uri: Uri
    val intent: Intent
    intent = Intent(Intent.ACTION_VIEW)

    val extras = Bundle()
    // The session extra is set only where Bundle.putBinder is available (API 18+).
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        // Custom Tabs expects the session extra even without a session
        extras.putBinder("android.support.customtabs.extra.SESSION", null)
    }
    intent.putExtras(extras)
    intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", ContextCompat.getColor(activity, R.color.colorAccent))
    intent.putExtra("android.support.customtabs.extra.SHARE_MENU_ITEM", true)
    // 1 shows the page title in the toolbar.
    intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1)
    intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true)

    if (!finalUrl.startsWith("http://") && !finalUrl.startsWith("https://")) {
        finalUrl = "http://$finalUrl"
    }
    uri = Uri.parse(finalUrl)
    intent.data = uri
    // Falls through to any browser when no Custom Tabs app handles the extras.
    ContextCompat.startActivity(activity, intent, null)
}

/**
 * Reads from the given Json whether or not there is a non null value associated to the
 * specified key
 *
 * @param json json object as the origin
 * @param key target key to process
 * @return result
 */
fun hasNonNullKey(json: JSONObject, key: String): Boolean {
    // True only when the key is present and not JSON null.
    return json.has(key) && !json.isNull(key)
}

/**
 * Read result and payload responses and check their 'success'
 *
 * @param responseMap response Map value to read
 * @param isIdentityRequest tells if the call is an identity one
 * @return function success result
 */
fun isSuccessResponse(responseMap: Map<String, Any>?, isIdentityRequest: Boolean): Boolean {
    // For example, {result=200} succeeds for a normal call. As an identity request it fails unless
    // "payload" is also present.
    val success: Boolean
    if (responseMap != null && responseMap.containsKey("result")) {
        // Throws ClassCastException if "result" is not an Int.
        val result = responseMap["result"] as Int
        // Success needs result 200 and no "error" key; identity requests also need a "payload"
        // key.
        success = result == 200
                && !responseMap.containsKey("error")
                && if (isIdentityRequest) responseMap.containsKey("payload") else true
    } else {
        // A null map, or a map without "result", is never a success.
        success = false
    }
    return success
}

/**
 * Return translated error message for the given code
 *
 * @param context to refer to resources
 * @param errorCode zone code
 * @return the message associated to the given [errorCode]
 */
fun getErrorMessage(context: Context?, errorCode: Int): String {
    // Every code needs a non-null context; only -1004 and -1001 have their own messages, all else
    // is internal_error.
    val errorMessage = when (errorCode) {
        -1004 -> context!!.getString(R.string.no_internet_error)
        -1003 -> context!!.getString(R.string.internal_error)
        -1001 -> context!!.getString(R.string.timeout_error)
        -1000 -> context!!.getString(R.string.internal_error)
        else -> context!!.getString(R.string.internal_error)
    }
    return errorMessage
}

/**
 * Read raw file
 */
fun readAssetFile(context: Context, file: String): String? {
    try {
        // The path is relative to the APK's assets folder.
        val inputStream = context.assets.open(file)
        // Decoded as UTF-8 whatever the platform default charset is.
        val reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
        // use closes the reader, so the later close is a second close.
        val content = StringBuilder(reader.use { it.readText() })
        reader.close()
        return content.toString()
    } catch (e: IOException) {
        // Any I/O failure, including a missing asset, yields null.
        return null
    }
}

/**
 * Encodes using Base64 w/o Wraps
 */
fun encodeBase64(basicString: String): String =
        Base64.encodeToString(basicString.toByteArray(Charset.forName("UTF-8")), Base64.NO_WRAP)

/**
 * Compresses the image behind a [Uri] to JPEG data (quality 60)
 *
 * @param context
 * @param uri
 * @return The [ByteArray] of the JPEG data
 */
fun compressToJpeg(context: Context, uri: Uri): ByteArray {

    // Loads the full-size bitmap into memory before compressing. Throws IOException when the Uri
    // cannot be opened.
    val originalBitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, uri)

    val outstr = ByteArrayOutputStream()

    // Quality 60 of 100 trades detail for size.
    originalBitmap.compress(Bitmap.CompressFormat.JPEG, 60, outstr)

    return outstr.toByteArray()
}

/**
 * Creates a file Uri for a new picture (type 95) or video (type 96) in public storage
 */
fun createMediaFileUri(type: Int): Uri? {
    // Type 95 gives a DCIM .jpg, type 96 a Movies .mp4; any other type returns null after the
    // directory is prepared.
    var mediaFile: File?
    var mediaStorageDir: File?

    if (type == 95)
        mediaStorageDir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
    else
        mediaStorageDir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)

    // Create the storage directory if it does not exist
    if (!mediaStorageDir!!.exists()) {
        if (!mediaStorageDir!!.mkdirs()) {
            // logMessage does nothing, so a null return is the only sign of this failure.
            logMessage("Oops! Failed create Brightwater directory")
            // Null when the public directory cannot be created.
            return null
        }
    }

    // Create a media file name
    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
    // Names take the form IMG_yyyyMMdd_HHmmss.jpg, so two captures in the same second get the same
    // name.
    if (type == 95) {
        mediaFile = File(
                mediaStorageDir!!.path + File.separator + "IMG_" + timeStamp + ".jpg"
        )
    } else if (type == 96) {
        mediaFile = File(
                mediaStorageDir!!.path + File.separator + "VID_" + timeStamp + ".mp4"
        )
    } else
        return null

    return Uri.fromFile(mediaFile)
}

/**
 * Creates a content Uri (through the app's FileProvider) for a new picture (type 95)
 * or video (type 96) in public storage
 */
fun createMediaUri(activity: Activity, type: Int): Uri? {
    // Same layout and naming as createMediaFileUri, but returns a content Uri that other apps can
    // be granted.
    var mediaFile: File?
    var mediaStorageDir: File?

    if (type == 95)
        mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
    else
        mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)

    // Create the storage directory if it does not exist
    if (!mediaStorageDir!!.exists()) {
        if (!mediaStorageDir!!.mkdirs()) {
            logMessage("Oops! Failed create Brightwater directory")
            // As in createMediaFileUri, null when the public directory cannot be created.
            return null
        }
    }

    // Create a media file name
    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
    if (type == 95) {
        mediaFile = File(
                mediaStorageDir!!.path + File.separator + "IMG_" + timeStamp + ".jpg"
        )
    } else if (type == 96) {
        mediaFile = File(
                mediaStorageDir!!.path + File.separator + "VID_" + timeStamp + ".mp4"
        )
    } else
        return null

    // The authority must match the FileProvider declared for the app, or getUriForFile throws.
    val photoURI: Uri = FileProvider.getUriForFile(activity, "com.soltelio.dospinos.provider", mediaFile)

    // Apps receiving this Uri need a grant, such as FLAG_GRANT_WRITE_URI_PERMISSION on the capture
    // intent, to write to it.
    return photoURI
}
