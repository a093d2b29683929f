/*
 * Sends the user's problem text and reply address off the main thread and reports the result to a
 * NameListener. The request is tagged with campaign 255 and the device's ANDROID_ID.
 * doInBackground builds the payload, posts it under the stored user id and derives resultCode and
 * errorMessage. onPostExecute calls onFailure when errorMessage is set and onSuccess otherwise.
 */
package app.tasks

import android.content.ContentValues
import android.content.Context
import android.os.AsyncTask
import android.provider.Settings
import app.base.callbacks.NameListener
import app.util.getErrorMessage
import app.util.getPreferences
import app.util.isSuccessResponse
import com.soltelio.dospinos.R
import org.json.JSONObject
import unnamed.ApiClient

/**
 * An [AsyncTask] that sends a problem report ("type:\ntext") of the logged-in user, with the
 * e-mail to answer to.
 */
class SendProblemTask(
	private val context: Context,
	private val issue: String,
	private val email: String?,
	private val callback: NameListener?,
) : AsyncTask<Void, Void, Void>() {

	private var resultCode: Int = -1003
	private var errorMessage: String? = null
	private var response: Map<String, Any>? = null

	override fun doInBackground(vararg params: Void?): Void? {
		val userId = getPreferences(context)!!.getLong("property_user_id", -1)
		val payload = JSONObject().apply {
			put("message", issue)
			// JSONObject.put with a null value removes the key, so a null email leaves the body
			// without an "email" entry.
			put("email", email)
			put("campaignId", 255)
			put("deviceId", Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID))
		}

		// POST /proco/users/{id}/problems with {message, email, campaignId, deviceId}
		val path = "/proco/users/%d/problems".format(userId.toInt())
		response = ApiClient.sendRequest(
			context, path, payload, "", ContentValues(), -1, false,
		)

		if (isSuccessResponse(response, false)) {
			resultCode = 200
		} else {
			resultCode = if (response!!.containsKey("result")) {
				response!!["result"] as Int
			} else {
				-1003
			}
			// An "error" entry takes precedence over the status code. Only the
			// ExternalServiceException name is replaced with the internal-error text.
			errorMessage = if (response!!.containsKey("error")) {
				val msg = response!!["error"] as String
				if (msg == "ExternalServiceException") context.getString(R.string.internal_error) else msg
			} else {
				getErrorMessage(context, resultCode)
			}
		}

		return null
	}

	override fun onPostExecute(result: Void?) {
		if (callback != null) {
			val message = errorMessage
			if (message != null) {
				callback.onFailure(message)
			} else {
				callback.onSuccess()
			}
		}
	}
}
