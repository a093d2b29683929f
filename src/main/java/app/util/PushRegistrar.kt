/*
 * Second step of push setup: after the token upload succeeds, it registers this device for a fixed
 * topic list, using the context of the TokenSuccessListener that created it.
 */
package app.util

import android.content.Context
import cms.CmsClient
import cms.push.RegisterTopicsTask
import cms.push.TokenSentListener
import com.soltelio.dospinos.R
import mumble.mburger.sdk.Common.MBExceptions.MBSDKInitializeException
import org.json.JSONArray

class PushRegistrar (private val tokenListener: TokenSuccessListener<*>): TokenSentListener {
        override fun onTokenSent() {
            val topics = JSONArray()
            topics.put("project.96")

            val context:Context = tokenListener.context
            val deviceId = getAndroidId(context)

            // Registration needs CmsClient's API key; without it the callback throws an
            // SDK-initialization exception.
            if (CmsClient.apiKey != null) {
                RegisterTopicsTask(context, deviceId, topics).execute()


            } else
                throw MBSDKInitializeException(context.getString(R.string.exception_sdk_not_initialized))
        }

        override fun onTokenSentError(error: String) {
            // errors are ignored
        }
}
