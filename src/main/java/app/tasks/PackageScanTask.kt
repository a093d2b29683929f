/*
 * Sends one package-code scan to the server off the main thread and reports the outcome to the
 * listener on the main thread. doInBackground builds a JSON payload, sends it through ApiClient
 * and stores the parsed outcome in the task's fields. onPostExecute then reads only errorMessage,
 * hasWon and prize. AsyncTask runs onPostExecute after doInBackground returns, so those fields are
 * complete before the listener sees them. Any non-null errorMessage, from the server or from a
 * nonzero resultCode, turns the whole result into the error branch.
 */
package app.tasks

import android.content.ContentValues
import android.content.Context
import android.os.AsyncTask
import android.provider.Settings
import app.base.callbacks.ExitListener
import app.data.Article
import app.ui.ScanBelritraListener
import app.util.AppHelper
import app.util.getErrorMessage
import app.util.getPreferences
import app.util.getScanErrorMessage
import app.util.hasNonNullKey
import app.util.isSuccessResponse
import app.util.toPrize
import com.soltelio.dospinos.R
import org.json.JSONObject
import unnamed.ApiClient

/**
 * Submits a scanned package code for the campaign and passes the result, prize and any error to a
 * ScanBelritraListener.
 */
class PackageScanTask(
    private val context: Context,
    private val packageCode: String,
    private val startDate: Long,
    private val latitude: Double,
    private val longitude: Double,
    private val listener: ExitListener?
) : AsyncTask<Void, Void, Void>() {

    /**
     * Starts at -1003, the same value set when a failed response has no "result" entry; it picks
     * the fallback error text at the end of doInBackground.
     */
    private var statusCode: Int = -1003
    private var errorMessage: String? = null
    private var response: Map<String, Any>? = null
    /**
     * Stays -1 until the payload has a "resultCode"; 0 counts as an accepted scan and any other
     * value becomes a scan error message.
     */
    private var resultCode: Int = -1
    private var hasWon: Boolean = false
    private var trackingId: Long = -1L
    private var prize: Article? = null

    override fun doInBackground(vararg params: Void?): Void? {
        // create the parameters payload
        val payload = JSONObject().apply {
            put("campaignId", 255)
            // Falls back to -1 when no user id has been stored in the preferences.
            put("userId", getPreferences(context)!!.getLong("property_user_id", -1L))
            put("packageCode", packageCode)
            // startDate is the timestamp the caller passed in, and endDate is taken when the
            // request is built, so together they span the scan session.
            put("startDate", AppHelper.formatIsoDate(startDate))
            put("endDate", AppHelper.formatIsoDate(System.currentTimeMillis()))
            put("lat", latitude)
            put("lon", longitude)
            put("canScan", true)
            // The device's ANDROID_ID from secure settings.
            put("deviceId", Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID))
        }

        // execute the request
        val url = String.format("/proco/campaigns/customer/%d/%d/packages/%s/scan", 5, 255, packageCode)
        // The returned map is read two ways: "payload" as a JSON string on success, and "result"
        // and "error" otherwise.
        response = ApiClient.sendRequest(context, url, payload, "", ContentValues(), -1, true)

        if (isSuccessResponse(response, true)) {
            statusCode = 200
            // read the payload object
            val jResult = JSONObject(response?.get("payload") as String)
            if (hasNonNullKey(jResult, "resultCode")) {
                resultCode = jResult.getInt("resultCode")
                // A nonzero code sets an error even if hasWon is read as true below, so
                // onPostExecute will report a failure.
                if (resultCode != 0) {
                    errorMessage = context.getScanErrorMessage(resultCode)
                }

                if (hasNonNullKey(jResult, "campaignUserData")) {
                    hasWon = jResult.getJSONObject("campaignUserData").getBoolean("hasWon")
                    // A prize needs all three conditions. hasWon true with resultCode 2 leaves
                    // prize null and the error message set.
                    if (hasWon && resultCode == 0 && hasNonNullKey(jResult, "prizeWon")) {
                        prize = jResult.getJSONObject("prizeWon").toPrize()
                    }
                }
            } else if (hasNonNullKey(jResult, "success") && !jResult.getBoolean("success")) {
                // something wrong happened
                if (hasNonNullKey(jResult, "errorMessage")) {
                    errorMessage = jResult.getString("errorMessage")
                } else {
                    errorMessage = context.getString(R.string.error_retry)
                }
            }
        } else {
            // On failure the status comes from "result" when present. The message comes from
            // "error", or else is derived from that status.
            if (response?.containsKey("result") == true) {
                statusCode = response?.get("result") as Int
            } else {
                statusCode = -1003
            }
            if (response?.containsKey("error") == true) {
                errorMessage = response?.get("error") as String
            } else {
                errorMessage = getErrorMessage(context, statusCode)
            }
        }

        return null
    }

    /**
     * A null errorMessage is read as success; the listener must be a ScanBelritraListener or the
     * cast throws.
     */
    override fun onPostExecute(result: Void?) {
        // A local copy lets the null check smart-cast, because errorMessage is a mutable property.
        val errMsg = errorMessage
        listener?.let {
            if (errMsg != null) {
                // on error
                (it as ScanBelritraListener).apply {
                    // Returning from apply skips every UI update for a finishing activity,
                    // including dismissing the progress dialog.
                    if (activity.isFinishing) {
                        return@apply
                    }
                    activity.setScanning(false)
                    activity.setPrize(null)
                    activity.showError(errMsg)
                    activity.progressDialog.dismiss()
                }
            } else {
                // on success
                (it as ScanBelritraListener).apply {
                    if (activity.isFinishing) {
                        return@apply
                    }
                    // Scanning stays on only when the user won. The error branch always turns it
                    // off and clears the prize.
                    activity.setScanning(hasWon)
                    activity.setPrize(prize)
                    activity.showResult(hasWon)
                    activity.progressDialog.dismiss()
                }
            }
        }
    }
}
