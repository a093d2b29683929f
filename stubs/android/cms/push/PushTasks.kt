// Stand-in for the content SDK's push calls: they register this device's push token and topics
// with the CMS stand-in (protocol in ContentLoader.kt). Callers check CmsClient.apiKey first.
package cms.push

import android.content.Context
import android.os.AsyncTask
import cms.CmsClient
import org.json.JSONArray
import org.json.JSONObject

interface TokenSentListener {
    fun onTokenSent()
    fun onTokenSentError(error: String)
}

/** POST {cms}/push/tokens, then tells the listener on the main thread. */
class SendTokenTask(context: Context, private val listener: TokenSentListener?,
                    private val deviceId: String, private val token: String) : AsyncTask<Void, Void, String?>() {
    private val context = context.applicationContext

    override fun doInBackground(vararg params: Void?): String? = try {
        CmsClient.request(context, "POST", "/push/tokens", JSONObject().put("device_id", deviceId).put("token", token))
        null
    } catch (e: Exception) {
        e.message ?: e.toString()
    }

    override fun onPostExecute(error: String?) {
        if (error == null) listener?.onTokenSent() else listener?.onTokenSentError(error)
    }
}

/** POST {cms}/push/topics: the device's topics become exactly these; failures are dropped. */
class RegisterTopicsTask(context: Context, private val deviceId: String, private val topics: JSONArray) :
    AsyncTask<Void, Void, Void?>() {
    private val context = context.applicationContext

    override fun doInBackground(vararg params: Void?): Void? {
        try {
            CmsClient.request(context, "POST", "/push/topics", JSONObject().put("device_id", deviceId).put("topics", topics))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}

/** Removes every topic of the device (at logout). */
fun unregisterAllTopics(context: Context, deviceId: String) {
    RegisterTopicsTask(context, deviceId, JSONArray()).execute()
}
