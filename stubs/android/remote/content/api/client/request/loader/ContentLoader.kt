// Stand-in for the content SDK's loader (the SDK is not served). It reads content from the CMS
// stand-in server at the string resource cms_base_url (https://localhost:8443/cms).
//
// Protocol (HTTPS, JSON, UTF-8; every request carries X-Api-Key when CmsClient.apiKey is set):
//   GET  {cms}/blocks/{blockId}/sections?fields=true[&skip=N&take=M]
//        -> {"total": 12, "sections": [SECTION, ...]}     ("total" optional, default: list size)
//   GET  {cms}/sections/{sectionId}?fields=true
//        -> SECTION
//   SECTION = {"id": 7, "title": "...", "time": 1546300800 (seconds), "fields": {NAME: VALUE, ...}}
//   VALUE   = a string (numbers and booleans are read as their text)
//           | {"images": ["https://...", ...]}             (an image field)
//   With fields=false the server may leave "fields" out; the app always asks for them.
//   Errors: any non-2xx status, body {"error": "message"} (optional); the message goes to the
//   failure callback, as does a network or JSON error.
//   Push (cms.push): POST {cms}/push/tokens {"device_id": "...", "token": "..."} stores the device's
//   push token; POST {cms}/push/topics {"device_id": "...", "topics": ["project.96"]} replaces the
//   device's topics (an empty list removes them all). Both answer 2xx with any JSON body.
// Results come back on the main thread.
package remote.content.api.client.request.loader

import android.content.Context
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import cms.CmsClient
import feed.client.core.api.callback.DataCallback
import feed.client.core.api.callback.SectionCallback
import feed.client.core.api.model.RequestInfo
import feed.client.core.api.model.content.Section
import feed.client.core.api.model.content.SectionField
import org.json.JSONObject

object ContentLoader {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Loads the sections of a block; requestInfo, when given, asks for one page of them. */
    @JvmStatic
    fun load(context: Context, blockId: Long, requestInfo: RequestInfo?, withFields: Boolean, callback: DataCallback) {
        var path = "/blocks/$blockId/sections?fields=$withFields"
        if (requestInfo != null) path += "&skip=${requestInfo.skip}&take=${requestInfo.take}"
        fetch(context, path, callback::onFailure) { json ->
            val list = json.getJSONArray("sections")
            val sections = ArrayList<Section>()
            for (i in 0 until list.length()) sections.add(toSection(list.getJSONObject(i)))
            val info = RequestInfo(requestInfo?.skip ?: 0, sections.size, json.optInt("total", sections.size))
            return@fetch { callback.onSuccess(sections, blockId, info) }
        }
    }

    /** Loads one section by its id (the detail screens, deep links and contracts). */
    @JvmStatic
    fun loadSection(context: Context, sectionId: Long, withFields: Boolean, callback: SectionCallback) {
        fetch(context, "/sections/$sectionId?fields=$withFields", callback::onFailure) { json ->
            val section = toSection(json)
            return@fetch { callback.onSuccess(section, sectionId) }
        }
    }

    // GETs and parses off the main thread (on the shared background pool, like the app's own tasks),
    // then runs the parsed result's callback (or fail) on it.
    private fun fetch(context: Context, path: String, fail: (String?) -> Unit, parse: (JSONObject) -> () -> Unit) {
        val appContext = context.applicationContext
        AsyncTask.THREAD_POOL_EXECUTOR.execute {
            val done: () -> Unit = try {
                parse(CmsClient.request(appContext, "GET", path, null))
            } catch (e: Exception) {
                { fail(e.message ?: e.toString()) }
            }
            mainHandler.post(done)
        }
    }

    private fun toSection(json: JSONObject): Section {
        val fields = HashMap<String, SectionField>()
        val values = json.optJSONObject("fields")
        values?.keys()?.forEach { name ->
            val value = values.get(name)
            val images = ArrayList<String>()
            val array = (value as? JSONObject)?.optJSONArray("images")
            if (array != null) for (i in 0 until array.length()) images.add(array.getString(i))
            val text = if (value is JSONObject || value == JSONObject.NULL) null else value.toString()
            fields[name] = SectionField(text, images)
        }
        return Section(json.optLong("time"), fields)
    }
}
