package app.tasks

import android.content.ContentValues
import android.content.Context
import android.os.AsyncTask
import app.base.callbacks.ResultCallback
import app.util.getErrorMessage
import app.util.getPreferences
import app.util.isSuccessResponse
import org.json.JSONObject
import unnamed.ApiClient

/**
 * An [AsyncTask] that sends a GDPR data deletion request for the logged-in user
 * via the /proco/users/{id}/gdpr/delete endpoint.
 */
class DeleteDataTask(
	/** Context used to access shared preferences and send the request. */
	private val context: Context,
	/** Callback to notify on success/failure. */
	private val callback: ResultCallback?,
) : AsyncTask<Void, Void, Void>() {

	/**
	 * Stays -1003 when the response carries no "result"; 200 marks success.
	 */
	private var resultCode: Int = -1003
	/**
	 * Stays null on success. onPostExecute relies on this to choose between onSuccess and
	 * onFailure.
	 */
	private var errorMessage: String? = null
	private var response: Map<String, Any>? = null

	override fun doInBackground(vararg params: Void?): Void? {
		// getPreferences returns null only for a null context, which the non-null parameter rules
		// out.
		val preferences = getPreferences(context)!!
		// With no stored user ID, -1 is used and the path becomes "/proco/users/-1/gdpr/delete".
		val userId = preferences.getLong("property_user_id", -1)

		// GDPR delete request with an empty body to the user's GDPR delete endpoint
		val path = "/proco/users/%d/gdpr/delete".format(userId.toInt())
		response = ApiClient.sendRequest(
			context, path, JSONObject(), "", ContentValues(), -1, false,
		)

		if (isSuccessResponse(response, false)) {
			resultCode = 200
		} else {
			resultCode = if (response!!.containsKey("result")) {
				// Any "result" that is not an Int throws ClassCastException.
				response!!["result"] as Int
			} else {
				-1003
			}
			// An "error" text from the server takes precedence over the local message for
			// resultCode.
			errorMessage = if (response!!.containsKey("error")) {
				response!!["error"] as String
			} else {
				// Turns the result code into a local text. Codes without their own text give
				// internal_error.
				getErrorMessage(context, resultCode)
			}
		}

		return null
	}

	/**
	 * Runs on the main thread after doInBackground, so the callback may touch views.
	 */
	override fun onPostExecute(result: Void?) {
		if (callback != null) {
			val message = errorMessage
			// Non-null only after a failed request, so this choice alone decides between
			// onFailure and onSuccess.
			if (message != null) {
				// If an error occurred, pass the error message to the callback
				callback.onFailure(message)
			} else {
				// On success notify the callback
				callback.onSuccess()
			}
		}
	}
}
