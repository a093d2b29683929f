package app.tasks

import android.content.ContentValues
import android.content.Context
import android.os.AsyncTask
import app.dialog.ChangePasswordCancelListener
import app.dialog.ChangePasswordDialog
import app.base.callbacks.MarkerListener
import app.util.createMessageDialogBuilder
import app.util.encodeBase64
import app.util.getErrorMessage
import app.util.getPreferences
import app.util.isSuccessResponse
import app.util.showInfoDialog
import com.soltelio.dospinos.R
import org.json.JSONObject
import unnamed.ApiClient

/**
 * An [AsyncTask] that changes the logged-in user's password on the server.
 *
 * It requires both the current (old) password and the new password.
 */
class ChangePasswordTask(
	/** Context used to access shared preferences and send the request. */
	private val context: Context,
	/** The user's current password (encoded before sending). */
	private val oldPassword: String,
	/** The desired new password (encoded before sending). */
	private val newPassword: String,
	/** Listener to notify on success/failure — the [ChangePasswordDialog]. */
	private val listener: MarkerListener?,
) : AsyncTask<Void, Void, Void>() {

	/**
	 * Stays -1003 when the response carries no "result"; 200 marks success.
	 */
	private var resultCode: Int = -1003
	/**
	 * Stays null on success; onPostExecute shows the confirmation when it is null and the error
	 * dialog otherwise.
	 */
	private var errorMessage: String? = null
	private var response: Map<String, Any>? = null

	override fun doInBackground(vararg params: Void?): Void? {
		// Build the request body with both passwords encoded
		val json = JSONObject()
		json.put("oldPassword", encodeBase64(oldPassword))
		json.put("newPassword", encodeBase64(newPassword))

		val preferences = getPreferences(context)!!
		// With no stored user ID, -1 is used and the path becomes
		// "/proco/users/-1/change-password".
		val userId = preferences.getLong("property_user_id", -1)

		// Send to the password change endpoint using the current user's ID
		val path = "/proco/users/%d/change-password".format(userId.toInt())
		response = ApiClient.sendRequest(
			context, path, json, "", ContentValues(), -4, false,
		)

		if (isSuccessResponse(response, false)) {
			resultCode = 200
		} else {
			resultCode = if (response!!.containsKey("result")) {
				response!!["result"] as Int
			} else {
				-1003
			}
			// An "error" text from the server takes precedence over the local message for
			// resultCode.
			errorMessage = if (response!!.containsKey("error")) {
				response!!["error"] as String
			} else {
				getErrorMessage(context, resultCode)
			}
		}

		return null
	}

	override fun onPostExecute(result: Void?) {
		if (listener != null) {
			val message = errorMessage
			if (message != null) {
				// Show the error and dismiss the progress dialog while the dialog is still usable
				val dialog = listener as ChangePasswordDialog
				// The result is dropped unless all three flags are false and an activity is
				// attached; the progress dialog is then not dismissed.
				if (!dialog.isHidden && !dialog.isRemoving && !dialog.isDetached && dialog.activity != null) {
					showInfoDialog(dialog.activity!!, message)
					dialog.pd.dismiss()
				}
			} else {
				// On success show a confirmation dialog whose button is handled by the change password dialog
				val dialog = listener as ChangePasswordDialog
				if (!dialog.isHidden && !dialog.isRemoving && !dialog.isDetached && dialog.activity != null) {
					val activity = dialog.activity!!
					val text = dialog.getString(R.string.password_changed)
					val builder = createMessageDialogBuilder(activity, text)
					// The OK button hands control to ChangePasswordCancelListener for this dialog.
					builder.setPositiveButton(R.string.ok, ChangePasswordCancelListener(dialog))
					builder.create().show()
					dialog.pd.dismiss()
				}
			}
		}
	}
}
