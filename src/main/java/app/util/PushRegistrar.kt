package app.util

import android.content.Context
import com.soltelio.dospinos.R
import mumble.mburger.sdk.Common.MBExceptions.MBSDKInitializeException
import org.json.JSONArray

/**
 * Registers this device to the "project.96" topic once its push token has been sent. Errors
 * reported through the error callback are dropped.
 */
class PushRegistrar (private val tokenListener: TokenSuccessListener<*>): h.a.a.c.b.a_2 {
        override fun a() {
            val topics = JSONArray()
            topics.put("project.96")

            val context:Context = tokenListener.context
            val deviceId = getAndroidId(context)

            // The topic request needs the initialised SDK, so without it this throws instead of
            // failing silently.
            if (h.a.a.a.b.b_2.a != null) {
                h.a.a.c.a.a_2(context, deviceId, topics).execute()


            } else
                throw MBSDKInitializeException(context.getString(R.string.exception_sdk_not_initialized))
        }

        override fun a(error: String) {
            // errors are ignored
        }
}
