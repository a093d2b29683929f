// Stand-in for the content SDK's settings and HTTP call (the SDK is not served): requests go to
// the CMS stand-in at the string resource cms_base_url; the protocol is in ContentLoader.kt.
package cms

import android.content.Context
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object CmsClient {

    /** The SDK's key: null until the app sets it, and the push calls require it. Sent as X-Api-Key. */
    @JvmField
    var apiKey: String? = null

    /** Sends one JSON request; a non-2xx answer throws IOException with the body's "error" text. */
    fun request(context: Context, method: String, path: String, body: JSONObject?): JSONObject {
        val id = context.resources.getIdentifier("cms_base_url", "string", context.packageName)
        val connection = URL(context.getString(id) + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            connection.setRequestProperty("Accept", "application/json")
            apiKey?.let { connection.setRequestProperty("X-Api-Key", it) }
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
                connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            }
            val code = connection.responseCode
            val ok = code in 200..299
            val text = (if (ok) connection.inputStream else connection.errorStream)
                ?.bufferedReader()?.use { it.readText() } ?: ""
            if (!ok) {
                val error = try { JSONObject(text).optString("error", "") } catch (e: Exception) { "" }
                throw IOException(if (error.isEmpty()) "HTTP $code" else error)
            }
            return if (text.isBlank()) JSONObject() else JSONObject(text)
        } finally {
            connection.disconnect()
        }
    }
}
