/*
 * Requests the data export for the stored user id off the main thread and reports the result to a
 * RefreshCallback. doInBackground posts an empty body, then sets resultCode and errorMessage from
 * the response. onPostExecute calls onFailure when errorMessage is set and onSuccess otherwise.
 */
package app.tasks

import android.content.ContentValues
import android.content.Context
import android.os.AsyncTask
import app.base.callbacks.RefreshCallback
import app.util.getErrorMessage
import app.util.getPreferences
import app.util.isSuccessResponse
import org.json.JSONObject
import unnamed.ApiClient

/**
 * An [AsyncTask] that asks the server to send the logged-in user their stored data (GDPR export),
 * the counterpart of [DeleteDataTask].
 */
class SendDataTask(
	private val context: Context,
	private val callback: RefreshCallback?,
) : AsyncTask<Void, Void, Void>() {

	private var resultCode: Int = -1003
	private var errorMessage: String? = null
	private var response: Map<String, Any>? = null

	override fun doInBackground(vararg params: Void?): Void? {
		// With no stored id the default -1 is used, which gives the path
		// /proco/users/-1/gdpr/send.
		val userId = getPreferences(context)!!.getLong("property_user_id", -1)

		// POST /proco/users/{id}/gdpr/send with an empty body
		val path = "/proco/users/%d/gdpr/send".format(userId.toInt())
		response = ApiClient.sendRequest(
			context, path, JSONObject(), "", ContentValues(), -1, false,
		)

		if (isSuccessResponse(response, false)) {
			resultCode = 200
		} else {
			resultCode = if (response!!.containsKey("result")) {
				response!!["result"] as Int
			} else {
				-1003
			}
			errorMessage = if (response!!.containsKey("error")) {
				// Unlike SendProblemTask, this passes the server's error text on unchanged, with
				// no mapping of ExternalServiceException.
				response!!["error"] as String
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
