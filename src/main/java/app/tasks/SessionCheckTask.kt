package app.tasks

import android.content.ContentValues
import android.content.Context
import android.os.AsyncTask
import app.util.AppHelper
import app.base.callbacks.MessageListener
import app.util.getErrorMessage
import app.util.getPreferences
import app.util.hasNonNullKey
import app.util.isSuccessResponse
import com.soltelio.dospinos.R
import org.json.JSONObject
import unnamed.ApiClient

/**
 * An [AsyncTask] that fetches the latest aggregate user data from the server
 * to keep the locally cached remaining scan count in sync.
 * The server returns campaign data for the logged-in user; the response payload
 * is parsed for the `remainingScore` field, which is then persisted locally
 * via [AppHelper.setScanCount].
 */
class SessionCheckTask(
	/** Context used to access shared preferences and send the request. */
	private val context: Context,
	/** Listener to notify on success/failure. */
	private val callback: MessageListener?,
) : AsyncTask<Void, Void, Void>() {

	/**
	 * Stays -1003 when the response carries no "result"; 200 marks success.
	 */
	private var resultCode: Int = -1003
	private var errorMessage: String? = null
	private var response: Map<String, Any>? = null

	override fun doInBackground(vararg params: Void?): Void? {
		val preferences = getPreferences(context)!!
		val userId = preferences.getLong("property_user_id", -1)

		// Hard-coded campaign ID
		// Request the aggregate data endpoint for the current user
		val path = "/proco/users/%d/%d/mobile-app-aggregate-data".format(userId.toInt(), 255)
		response = ApiClient.sendRequest(
			context, path, JSONObject(), "", ContentValues(), -2, true,
		)

		if (isSuccessResponse(response, true)) {
			resultCode = 200
			// The payload must be a JSON string; a non-String value throws ClassCastException and
			// invalid JSON throws JSONException.
			val payload = response!!["payload"] as String
			val jsonObject = JSONObject(payload)

			// Extract remaining scan count from the campaign user data section
			if (hasNonNullKey(jsonObject, "campaignUserData")) {
				val jCampaignUserData = jsonObject.getJSONObject("campaignUserData")
				if (hasNonNullKey(jCampaignUserData, "remainingScore")) {
					// org.json also converts a numeric string such as "5" to 5 here.
					val remainingScore = jCampaignUserData.getInt("remainingScore")
					// Store the new scan count locally
					AppHelper.setScanCount(context, remainingScore)
				}
			}
		} else {
			resultCode = if (response!!.containsKey("result")) {
				response!!["result"] as Int
			} else {
				-1003
			}

			// An "error" text from the server takes precedence over the local message for
			// resultCode.
			errorMessage = if (response!!.containsKey("error")) {
				val msg = response!!["error"] as String
				// Replace the server's exception name with a localized message
				if (msg == "ExternalServiceException") {
					context.getString(R.string.internal_error)
				} else {
					msg
				}
			} else {
				getErrorMessage(context, resultCode)
			}
		}

		return null
	}

	override fun onPostExecute(result: Void?) {
		if (callback != null) {
			val message = errorMessage
			// Non-null only after a failed request; a successful sync always ends in onSessionChecked.
			if (message != null) {
				callback.onSessionCheckFailed(message)
			} else {
				callback.onSessionChecked()
			}
		}
	}
}
