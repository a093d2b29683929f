package unnamed

import android.content.Context
import app.util.getPreferencesEditor
import com.soltelio.dospinos.R
import java.net.URL

/**
 * Settings of the campaign API that ApiClient and AppTokenManager read: the method codes the tasks
 * pass, the keys of the response map, the status codes and the server addresses (the string resources
 * api_base_url, auth_base_url). App sets [context] when the process starts.
 */
object AuthConfig {

    lateinit var context: Context

    /**
     * Method codes are negative, so none of them equals an HTTP status.
     */
    fun preparePost() = -1
    fun prepareGet() = -2
    fun prepareDelete() = -3
    fun preparePut() = -4

    fun statusKey() = "result"
    fun errorKey() = "error"
    fun messageKey() = "payload"

    fun prepareSuccess() = 200
    /**
     * Local failures use codes of -1000 and below, outside the HTTP range; -1001 maps to the
     * timeout message.
     */
    fun prepareUnknownError() = -1000
    fun prepareTimeout() = -1001
    fun prepareAuthFailure() = 401
    fun prepareClientError() = 400

    fun baseUrl(): String = context.getString(R.string.api_base_url)

    // Root of the token endpoint /oauth2/v2/token.
    fun authBaseUrl(): String = context.getString(R.string.auth_base_url)

    /**
     * Host part only, without scheme, port or path; throws MalformedURLException if api_base_url
     * is not an absolute URL.
     */
    fun apiHost(): String = URL(baseUrl()).host

    fun clearAppToken() {
        // Token and expiry are removed together so one is never left without the other; the !!
        // throws if no editor is returned.
        getPreferencesEditor(context)!!.remove("property_app_token").remove("property_app_token_expiration").apply()
    }

    // The user's session token, stored by ApiClient.readResponse under "AC"/"AC_EXP".
    fun clearAccessToken() {
        getPreferencesEditor(context)!!.remove("AC").remove("AC_EXP").apply()
    }
}
