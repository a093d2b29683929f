/*
 * Receives the Firebase instance ID and uploads its token with the device ID, passing a
 * PushRegistrar so topic registration follows a successful upload.
 */
package app.util

import android.content.Context
import cms.CmsClient
import cms.push.SendTokenTask
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.InstanceIdResult
import com.soltelio.dospinos.R
import mumble.mburger.sdk.Common.MBExceptions.MBSDKInitializeException

class TokenSuccessListener<TResult>(val context: Context): OnSuccessListener<InstanceIdResult> {
    override fun onSuccess(instanceIdResult: InstanceIdResult) {
        val newToken: String =  instanceIdResult.token

        val pushRegistrar = PushRegistrar(this)

        val deviceId = getAndroidId(context)

        // With no API key set, the callback throws instead of uploading.
        if (CmsClient.apiKey != null) {
            SendTokenTask(context, pushRegistrar,deviceId, newToken).execute()
        }
        else
            throw MBSDKInitializeException(context.getString(R.string.exception_sdk_not_initialized))
    }

}
