package app.tasks

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.provider.Settings
import app.base.callbacks.LabelListener
import app.util.AppHelper
import app.util.compressToJpeg
import app.util.encodeBase64
import app.util.getErrorMessage
import app.util.isSuccessResponse
import com.soltelio.dospinos.R
import org.json.JSONArray
import org.json.JSONObject
import unnamed.ApiClient
import java.util.Locale

/**
 * An [AsyncTask] that creates an account. Nothing is stored: the user must activate the account
 * from the e-mail before signing in.
 */
class RegisterTask(
	private val context: Context,
	private val email: String,
	private val password: String,
	private val firstName: String,
	private val lastName: String,
	/** The chosen profile image, or null for none. */
	private val image: Uri?,
	private val callback: LabelListener?,
) : AsyncTask<Void, Void, Void>() {

	private var resultCode: Int = -1003
	private var errorMessage: String? = null
	private var response: Map<String, Any>? = null

	override fun doInBackground(vararg params: Void?): Void? {
		val payload = JSONObject().apply {
			put("email", email)
			// The password is sent Base64 encoded, as UTF-8 bytes with no line breaks.
			put("password", encodeBase64(password))
			put("firstName", firstName)
			put("lastName", lastName)
			put("language", Locale.getDefault().language)
			// The same campaignId that SendProblemTask sends.
			put("campaignId", 255)
			put("deviceId", Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID))
			// The image goes as in UpdateProfileTask: JPEG bytes as unsigned values
			if (image != null) {
				put("imageContentType", "image/jpeg")
				val byteArray = JSONArray()
				for (b: Byte in compressToJpeg(context, image)) {
					// Kotlin bytes are signed, and the mask maps them to 0..255. For example, byte
					// -1 becomes 255 and byte 127 stays 127.
					byteArray.put(b.toInt() and 0xFF)
				}
				put("imageStream", byteArray)
			}
		}

		// POST /proco/users/register; a refusal comes back as an error status with {"errorCode": "1".."4"}.
		response = ApiClient.sendRequest(
			context, "/proco/users/register", payload, "", ContentValues(), -1, false,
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
				val msg = response!!["error"] as String
				// Null for a non-numeric error, which is then shown as the server sent it.
				val registerCode = msg.toIntOrNull()
				// Register refusals are numbered codes with their own messages
				when {
					msg == "ExternalServiceException" -> context.getString(R.string.internal_error)
					// For example, error "3" gives the register message for code 3.
					registerCode != null -> AppHelper.getRegisterErrorMessage(context, registerCode)
					else -> msg
				}
			} else {
				getErrorMessage(context, resultCode)
			}
		}

		return null
	}

	/**
	 * Success and failure differ only in whether errorMessage is null. A null callback drops the
	 * result.
	 */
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
