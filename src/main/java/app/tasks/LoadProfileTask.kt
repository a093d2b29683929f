/*
 * Loads the user's aggregate campaign data: prizes available for auto-redeem, prizes won and the
 * remaining score. It hands the two prize lists to an optional ListUpdateCallback. doInBackground
 * parses the response into prizesWon and autoRedeemPrizes and stores the remaining score with
 * AppHelper.setScanCount. onPostExecute runs on the main thread and shows errorMessage if one was
 * set, otherwise it passes the lists. The user id comes from preferences written by the sign-in
 * and profile tasks.
 */
package app.tasks

import android.content.ContentValues
import android.content.Context
import android.os.AsyncTask
import app.base.callbacks.ListUpdateCallback
import app.data.Article
import app.util.AppHelper
import app.util.getErrorMessage
import app.util.getPreferences
import app.util.hasNonNullKey
import app.util.isSuccessResponse
import app.util.toPrize
import com.soltelio.dospinos.R
import org.json.JSONObject
import unnamed.ApiClient

class LoadProfileTask(
        private val context: Context,
        private val callback: ListUpdateCallback?
) : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg params: Void?): Void? {
        val userId = getPreferences(context)!!.getLong("property_user_id", -1).toInt()
        // user id and campaign id
        val path = String.format("/proco/users/%d/%d/mobile-app-aggregate-data", userId, 255)
        response = ApiClient.sendRequest(context,
                path, JSONObject(), "", ContentValues(), -2, true)

        if (isSuccessResponse(response, true)) {
            resultCode = 200

            val payload = response?.get("payload") as String
            val baseObject = JSONObject(payload)

            // Both lists are replaced with fresh empty ones first, so a missing or null key gives
            // the callback an empty list rather than an error.
            autoRedeemPrizes = arrayListOf()
            prizesWon = arrayListOf()
            if (hasNonNullKey(baseObject, "availableAutoRedeemPrizes")) {
                val list = baseObject.getJSONArray("availableAutoRedeemPrizes")
                for (i in 0 until list.length()) {
                    val jsonArticle = list.getJSONObject(i)
                    // Elements are converted with toPrize and kept in the order the server sent
                    // them.
                    autoRedeemPrizes.add(jsonArticle.toPrize())
                }
            }

            if (hasNonNullKey(baseObject, "prizesWon")) {
                val list = baseObject.getJSONArray("prizesWon")
                for (i in 0 until list.length()) {
                    val jsonArticle = list.getJSONObject(i)
                    prizesWon.add(jsonArticle.toPrize())
                }
            }

            // The scan count is written only when both campaignUserData and its remainingScore are
            // present; otherwise the stored count is left as it was.
            if (hasNonNullKey(baseObject, "campaignUserData")) {
                val scanCountObject = baseObject.getJSONObject("campaignUserData")
                if (hasNonNullKey(scanCountObject, "remainingScore")) {
                    val scans = scanCountObject.getInt("remainingScore")
                    AppHelper.setScanCount(context, scans)
                }
            }

        } else {
            if (response!!.containsKey("result")) {
                resultCode = response?.get("result") as Int
            } else {
                resultCode = -1003
            }

            if (response!!.containsKey("error")) {
                errorMessage = response?.get("error") as String

                if (errorMessage == "ExternalServiceException") {
                    errorMessage = context.getString(R.string.internal_error)
                }
            } else {
                errorMessage = getErrorMessage(context, resultCode)
            }
        }

        return null
    }

    override fun onPostExecute(result: Void?) {
        if (callback != null) {
            if (errorMessage != null) {
                callback.showMessage(errorMessage!!)
            } else {
                // Won prizes come first, then auto-redeem prizes.
                callback.updateLists(prizesWon, autoRedeemPrizes)
            }
        }
    }

    var response: Map<String, Any>? = null
    var errorMessage: String? = null
    // -1003 is used when no specific result code is known
    var resultCode: Int = -1003
    /**
     * These stay empty on failure; the callback then receives only the message.
     */
    var prizesWon: ArrayList<Article> = arrayListOf()
    var autoRedeemPrizes: ArrayList<Article> = arrayListOf()
}
