/*
 * Gets an app-level OAuth2 access token by a client-credentials grant and caches it in preferences
 * with an absolute expiry time. getAppToken reads the cached token and its expiry, and calls
 * fetchAccessToken when no token is stored or the expiry has passed. fetchAccessToken posts a form
 * body over HTTPS, parses access_token and expires_in from the JSON reply, and writes the two
 * preference keys that getAppToken reads. When the server answers with an error body, it logs that
 * body and clears tokens through AuthConfig.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import app.util.encodeBase64
import app.util.getPreferences
import app.util.getPreferencesEditor
import app.util.isNetworkAvailable
import app.util.logMessage
import com.soltelio.dospinos.R
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.SocketTimeoutException
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import org.json.JSONException
import org.json.JSONObject

object AppTokenManager {
/**
 * Joins each key and value as "key=value" with "&" between, URL-encoded as UTF-8; a key whose
 * value is not a String throws ClassCastException, which the JSONException catch does not stop.
 */
fun toQueryString(jsonObject: JSONObject): String {
    val stringBuilder = StringBuilder()
    val keys = jsonObject.keys()

    keys.forEach { key ->
        try {
            val value = jsonObject[key]

            stringBuilder.append("${URLEncoder.encode(key, "UTF-8")}=${URLEncoder.encode(value as String, "UTF-8")}")

            // The check uses the same iterator that forEach walks, so "&" goes only between pairs;
            // {a:"1", b:"2"} gives "a=1&b=2".
            if (keys.hasNext()) {
                stringBuilder.append("&")
            }
        } catch (e: JSONException) {
        }
    }

    return stringBuilder.toString()
}

fun getAppToken(context: Context): String? {
    val preferences = getPreferences(context)!!
    var token: String? = preferences.getString("property_app_token", null)

    if (token == null) {
        token = fetchAccessToken(context)
    } else {
        // If a token is stored but its expiry is not, the default of -1 is always in the past, so
        // a new token is fetched.
        val appTokenExpiration =
                preferences.getLong("property_app_token_expiration", -1L)

        // If a fetch fails, the null it returns replaces the stale token, so this method returns
        // null rather than the old value.
        if (System.currentTimeMillis() > appTokenExpiration) {
            token = fetchAccessToken(context)
        }
    }

    return token
}

fun fetchAccessToken(context: Context): String? {
    // With no network this returns null and leaves both stored preferences unchanged.
    if (!isNetworkAvailable(context)) {
        return null
    }

    ApiClient.updateSecurityProvider(context)

    val url = URL("${AuthConfig.authBaseUrl()}/oauth2/v2/token")
    val connection = (url.openConnection() as HttpsURLConnection).apply {
        requestMethod = "POST"
        // This verifier checks the certificate against AuthConfig.apiHost() instead of this URL's
        // host.
        hostnameVerifier = ApiHostVerifier
        doInput = true
        doOutput = true
        setRequestProperty("Authorization", "Basic ${encodeBase64("CLIENT_ID:CLIENT_SECRET")}")
        setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        setRequestProperty("Accept", "application/json")
    }

    val outputStream = connection.outputStream
    val contentValues = ContentValues().apply {
        put("grant_type", "client_credentials")
    }

    val os = DataOutputStream(connection.outputStream)
    val formBody = StringBuilder()
    // The ContentValues holds a single pair, so the body is "grant_type=client_credentials",
    // joined the same way as in toQueryString.
    val entries = contentValues.valueSet().iterator()

    entries.forEach {
        val key = it.key.toString()
        val value = it.value

        formBody.append("${URLEncoder.encode(key, "UTF-8")}=${URLEncoder.encode(value as String, "UTF-8")}")

        if (entries.hasNext()) {
            formBody.append("&")
        }
    }

    // writeBytes keeps only the low byte of each char, which is enough because URL encoding leaves
    // the body ASCII.
    os.writeBytes(formBody.toString())

    os.flush()
    os.close()

    outputStream.close()

    var accessToken: String? = null

    try {
        val jsonResponse = BufferedReader(InputStreamReader(connection.inputStream)).use {
            it.readText()
        }

        val json = JSONObject(jsonResponse)
        accessToken = json.getString("access_token")
        val expiration = json.getInt("expires_in")
        // For example, expires_in of 3600 stores now plus 3,600,000 ms.
        val expiresAt = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(expiration.toLong())

        getPreferencesEditor(context)!!.putString("property_app_token", accessToken).apply()
        getPreferencesEditor(context)!!.putLong("property_app_token_expiration", expiresAt).apply()

        return accessToken
    } catch (e: SocketTimeoutException) {
        logMessage("${context.getString(R.string.app_name)} ${e.stackTrace}")
        e.printStackTrace()

        // If access_token parsed but expires_in did not, the token is returned here without being
        // stored or given an expiry.
        return accessToken
    } catch (e: JSONException) {
        logMessage("${context.getString(R.string.app_name)} ${e.stackTrace}")
        e.printStackTrace()

        return accessToken
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    } catch (e: IOException) {
        try {
            // The status code is read after the failure. If there is no error stream, the lambda
            // logs the failure and yields null, and the method then returns null.
            val responseCode = connection.responseCode
            val httpsError = connection.errorStream ?: {
                logMessage("${context.getString(R.string.app_name)} ${e.stackTrace}")
                e.printStackTrace()

                null
            }()

            if (httpsError != null) {
                val jsonErrorResponse = BufferedReader(InputStreamReader(httpsError)).use {
                    it.readText()
                }

                logMessage("${context.getString(R.string.app_name)} ERROR$jsonErrorResponse")

                // The app token is cleared for every error that has a body. Other codes also clear
                // the access token, and a 404 is the only one of those left unlogged.
                AuthConfig.clearAppToken()

                // A 401 keeps the stored access token; any other code clears it
                when (responseCode) {
                    401 -> {
                    }
                    else -> {
                        AuthConfig.clearAccessToken()

                        if (responseCode != 404) {
                            logMessage("${context.getString(R.string.app_name)} ${e.stackTrace}")
                            e.printStackTrace()
                        }
                    }
                }

                return accessToken
            }
        } catch (ioException: IOException) {
            ioException.printStackTrace()
        }
    }

    return accessToken
}
}
