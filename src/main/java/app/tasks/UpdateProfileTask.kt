package app.tasks

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import app.util.AppHelper
import app.base.callbacks.HintListener
import app.util.compressToJpeg
import app.util.getErrorMessage
import app.util.getPreferences
import app.util.isSuccessResponse
import com.soltelio.dospinos.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import unnamed.ApiClient
import java.util.Locale

/**
 * An [AsyncTask] that updates the logged-in user's profile on the server.
 * The request body is built manually (rather than via JSONObject) and includes the regular profile
 * fields and an optional JPEG image stream sent as an array of byte values. The update is merged
 * with the previously stored user payload so that its other fields are sent as well.
 */
class UpdateProfileTask(
	/** Context used to access shared preferences and send the request. */
	private val context: Context,
	/** The user's e-mail address entered in the client data form.*/
	private val email: String,
	/** The user's first name entered in the client data form. */
	private val firstName: String,
	/** The user's last name entered in the client data form. */
	private val lastName: String,
	/** The user's date of birth. */
	private val dateOfBirth: Long,
	/** The user's gender. */
	private val gender: String,
	/** The user's mobile phone number (can be empty). */
	private val mobilePhone: String,
	/** The user's home address (can be empty). */
	private val address: String,
	/** URI of the newly chosen profile image, or null if unchanged. */
	private val imageUri: Uri?,
	/** Listener to notify on success/failure. */
	private val callback: HintListener?,
) : AsyncTask<Void, Void, Void>() {

	private var resultCode: Int = -1003
	private var errorMessage: String? = null
	private var response: Map<String, Any>? = null

	// -----------------------------------------------------------------------
	// JSON helper
	// -----------------------------------------------------------------------
	/**
	 * Appends a single JSON key-value pair to [builder].
	 *
	 * String values are quoted and escaped; all other values are output as their JSON text.
	 */
	fun appendJsonField(builder: StringBuilder, key: String, value: Any) {
		// Only the key and value are written; the caller adds any separating comma. Any other
		// value (Long, Double, nested JSONObject, JSONArray, JSONObject.NULL) writes its JSON text.
		if (value is String) {
			// quote adds the surrounding quotes and escapes the content, e.g. a"b becomes "a\"b".
			builder.append("\"$key\":${JSONObject.quote(value)}")
		} else if (value is Boolean) {
			builder.append("\"$key\":$value")
		} else if (value is Int) {
			builder.append("\"$key\":$value")
		} else {
			builder.append("\"$key\":$value")
		}
	}

	override fun doInBackground(vararg params: Void?): Void? {
		// Retrieve the previously stored user payload to merge unchanged fields
		val preferences = getPreferences(context)!!
		val jsonString = preferences.getString(
			"property_user_payload",
			"{}",
		)!!
		// With no stored payload the default "{}" yields no keys, so nothing is merged.
		val jsonPrev = JSONObject(jsonString)

		val locale = Locale.getDefault()
		// Two- or three-letter ISO 639 code, not a display name.
		val language = locale.language // e.g. "en", "de"
		val dob = AppHelper.formatIsoDate(dateOfBirth)

		// Build the comma-separated JSON body manually
		val jsonBuilder = StringBuilder("{")

		jsonBuilder.append("\"email\":${JSONObject.quote(email)},")
		jsonBuilder.append("\"firstName\":${JSONObject.quote(firstName)},")
		jsonBuilder.append("\"lastName\":${JSONObject.quote(lastName)},")
		jsonBuilder.append("\"language\":${JSONObject.quote(language)},")
		jsonBuilder.append("\"dateOfBirth\":${JSONObject.quote(dob)},")
		jsonBuilder.append("\"gender\":${JSONObject.quote(gender)},")

		// An empty address is left out, so the stored address from the payload is sent instead by
		// the merge below.
		if (address.isNotEmpty()) {
			jsonBuilder.append("\"address\":${JSONObject.quote(address)},")
		}

		// An empty phone is left out, and the merge below never sends the stored one, so no
		// mobilePhone field is sent.
		if (mobilePhone.isNotEmpty()) {
			jsonBuilder.append("\"mobilePhone\":${JSONObject.quote(mobilePhone)},")
		}

		// Hard-coded campaign ID
		jsonBuilder.append("\"campaignId\":255")

		// If a new profile image was selected, compress it and embed its bytes as an array
		if (imageUri != null) {
			// Needed because campaignId is appended without a trailing comma.
			jsonBuilder.append(",") // Seperate previous properties
			jsonBuilder.append("\"imageContentType\":\"image/jpeg\",")
			val byteArray = JSONArray()
			for (b: Byte in compressToJpeg(context, imageUri)) {
				// Kotlin bytes are signed; masking gives 0..255, e.g. -1 becomes 255 and -128
				// becomes 128.
				byteArray.put(b.toInt() and 0xFF) // Convert signed byte to unsigned int
			}
			// JSONArray prints as a plain list, e.g. bytes -1 and 16 give [255,16].
			jsonBuilder.append("\"imageStream\":$byteArray")
		}

		// Merge with the previously stored user payload for fields not explicitly set above.
		// A leading comma separates the new fields from any already present in the builder.
		jsonBuilder.append(",")
		val keys = jsonPrev.keys()
		while (keys.hasNext()) {
			try {
				val key = keys.next()
				val obj = jsonPrev[key]
				var isAppended = false

				// Skip fields that are explicitly provided by the form parameters,
				// and the stored "imageUrl" when a new image is sent instead
				val shouldSkip = when {
					// These keys always come from the form, so their stored values are never sent.
					key == "firstName" || key == "lastName" ||
					key == "language" || key == "mobilePhone" ||
					key == "dateOfBirth" || key == "gender" ||
					key == "campaignId" || key == "email" -> true
					key == "address" && address.isNotEmpty() -> true
					key == "mobilePhone" && mobilePhone.isNotEmpty() -> true
					key == "imageUrl" && imageUri != null -> true
					else -> false
				}

				if (!shouldSkip) {
					appendJsonField(jsonBuilder, key, obj)
					isAppended = true
				}

				// Append a trailing comma if there are more fields after this one
				if (keys.hasNext() && isAppended) {
					jsonBuilder.append(",")
				}
			} catch (e: JSONException) {
				// Fields that cannot be read are skipped
			}
		}

		// Removes a comma left when no stored fields follow, e.g. "...\"campaignId\":255," becomes
		// "...\"campaignId\":255".
		if (jsonBuilder.endsWith(",")) {
			jsonBuilder.setLength(jsonBuilder.length - 1)
		}
		jsonBuilder.append("}")

		// Send to the own-profile endpoint using the current user's ID
		val preferences1 = getPreferences(context)!!
		val userId = preferences1.getLong("property_user_id", -1)

		val message = JSONObject()
		val path = "/proco/users/%d/profile".format(userId.toInt())
		// The hand-built text is the body; the empty JSONObject is only passed alongside it.
		response = ApiClient.sendRequest(
			context, path, message, jsonBuilder.toString(), ContentValues(), -4,
			true,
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
			if (message != null) {
				callback.onFailure(message)
			} else {
				callback.onSuccess()
			}
		}
	}
}
