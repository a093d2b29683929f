/*
 * Sends HTTPS requests to the AuthConfig base URL and turns each outcome into a map keyed by
 * AuthConfig's status, message and error keys. sendRequest checks the network, updates the
 * security provider, opens a GET or body-carrying connection, reads the body and passes the
 * connection to readResponse. If reading fails with an IOException, it reads the error stream
 * instead and uses extractErrorCode. For the two authentication endpoints, readResponse saves the
 * Token and TokenExpiry response headers to preferences, and both connection builders send a Token
 * header whenever hasSavedAccount is true.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import app.util.getAccountCode
import app.util.getPreferencesEditor
import app.util.hasSavedAccount
import app.util.isHttpSuccess
import app.util.isNetworkAvailable
import app.util.logMessage
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.soltelio.dospinos.R
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.nio.charset.Charset
import javax.net.ssl.HttpsURLConnection
import org.json.JSONException
import org.json.JSONObject

object ApiClient {
/**
 * Returns an empty map when isNetworkAvailable is false, so callers must allow for a map with no
 * status key.
 */
fun sendRequest(context:Context, api:String, payload: JSONObject, stringData: String, headers:ContentValues, method: Int, redirect:Boolean):Map<String, Any>{

    var connection:HttpURLConnection? = null

    // Stays empty if a NameNotFoundException is caught, or if the inner IOException handler itself
    // throws.
    var map = hashMapOf<String, Any>()

    if(isNetworkAvailable(context)){

        // Runs before any connection is opened so the TLS provider is current; its Play services
        // errors are only printed, and the request continues.
        updateSecurityProvider(context)

        try {

            // Compares the numeric method code against the AuthConfig codes in order; stringData
            // is passed only to the POST, PUT and DELETE builders.
            if(method == AuthConfig.prepareGet()){

                connection = openGetConnection (context, api, payload, headers)

            }else if(method == AuthConfig.preparePost()){

                connection = openBodyConnection (context, api, payload, stringData, headers, "POST")

            }else if(method == AuthConfig.preparePut()){

                connection = openBodyConnection (context, api, payload, stringData, headers, "PUT")

            }else if(method == AuthConfig.prepareDelete()){

                connection = openBodyConnection (context, api, payload, stringData,headers, "DELETE")

            }else{
                connection = null
            }

            // Reading inputStream sends the request, and HttpURLConnection throws an IOException
            // here for error statuses, which routes them to the IOException branch below.
            val output = BufferedReader(InputStreamReader(connection!!.inputStream)).use { it.readText() }

            return readResponse(context, connection, api, StringBuilder(output))

        } catch (e:SocketTimeoutException){
            // A timeout produces a map holding only the status key, set to the timeout code.
            map = hashMapOf()
            map.put(AuthConfig.statusKey(), AuthConfig.prepareTimeout())
            logMessage(context.getString(R.string.app_name) + " " + e.stackTrace.toString())
            e.printStackTrace()

        } catch (e: IOException) {

            try {

                if(connection != null){
                    // Asks the connection for its status and error body after the failure; if
                    // either call throws again, the inner catch leaves map empty.
                    val status = connection.getResponseCode()
                    val errorStream = connection.getErrorStream()
                    if(errorStream != null){
                        val errors = StringBuilder(BufferedReader(InputStreamReader(errorStream)).use { it.readText() })
                        map = hashMapOf()
                        logMessage(context.getString(R.string.app_name) + " ERROR" + errors)

                        // Trims leading and trailing characters at or below a space, including
                        // newlines and control characters.
                        val errorResponse = errors.toString().trim { it <= ' ' }
                        // For example, a body of {"errorCode":"E12"} on an ordinary endpoint
                        // stores "E12" under the error key.
                        map.put(AuthConfig.errorKey(), extractErrorCode(context, errorResponse, api))
                        map.put(AuthConfig.statusKey(), status)
                        map.put(AuthConfig.messageKey(), errorResponse)

                        // Status is already stored above; any status other than these two also
                        // logs the stack trace.
                        if (status ==  AuthConfig.prepareAuthFailure()) {
                            map.put(AuthConfig.statusKey(),  AuthConfig.prepareAuthFailure())
                        }else if(status ==  AuthConfig.prepareClientError()){
                            map.put(AuthConfig.statusKey(),  AuthConfig.prepareClientError())
                        }else{

                            logMessage(context.getString(R.string.app_name) + " " + e.stackTrace.toString())
                            e.printStackTrace()
                        }
                    }else{
                        // Without an error body the real HTTP status is dropped and replaced with
                        // the unknown-error code.
                        map = hashMapOf()
                        map.put(AuthConfig.statusKey(), AuthConfig.prepareUnknownError())
                        logMessage(context.getString(R.string.app_name) +  " " + e.stackTrace.toString())
                        e.printStackTrace()
                    }
                }else{
                    map = hashMapOf()
                    map.put(AuthConfig.statusKey(), AuthConfig.prepareUnknownError())
                    logMessage(context.getString(R.string.app_name) + " " + e.stackTrace.toString())
                    e.printStackTrace()
                }

            } catch (e2: IOException) {
                e2.printStackTrace()
            }

        } catch (e:JSONException){

            // A JSONException here maps to the unknown-error code, the same result as a missing
            // error stream.
            map = hashMapOf()
            map.put(AuthConfig.statusKey(), AuthConfig.prepareUnknownError())
            logMessage(context.getString(R.string.app_name) + " " + e.stackTrace.toString())
            e.printStackTrace()

        } catch(e: PackageManager.NameNotFoundException){
            e.printStackTrace()
        }
    }

    return map
}

/**
 * Builds the result for a response whose body was read; success gives the success code plus the
 * trimmed body, and any other code gives only the raw status.
 */
fun readResponse(context:Context, connection: HttpURLConnection, api:String, output:StringBuilder):Map<String, Any>{

    var map = hashMapOf<String, Any>()

    val responseCode = connection.getResponseCode()
    logMessage("RESPONSE " + responseCode)
    logMessage("RESPONSE " + output)

    if(isHttpSuccess(responseCode)){

        // The authentication endpoints return the session token in the response headers
        if(api == "/proco/users/authenticate/v2" || api == "/proco/users/external-auth"){
            var token: String? = null
            var expiration: String? = null

            // Header names are compared exactly, so "token" in another case would not be picked
            // up.
            for (k in connection.getHeaderFields()) {

                // The status line appears under a null key in getHeaderFields and is skipped.
                if(k.key == null){continue}

                if (k.key == "Token") {
                    token = connection.getHeaderField("Token")
                }
                if (k.key == "TokenExpiry") {
                    expiration = connection.getHeaderField("TokenExpiry")
                }
            }

            // Both headers must be present; if either is missing, nothing is saved and earlier
            // stored values remain.
            if(token != null && expiration != null){
                getPreferencesEditor(context)!!.putString("AC", token).apply()
                getPreferencesEditor(context)!!.putString("AC_EXP", expiration).apply()
            }
        }

        val jsonResponse = output.toString().trim { it <= ' ' }
        map.put(AuthConfig.statusKey(), AuthConfig.prepareSuccess())
        map.put(AuthConfig.messageKey(), jsonResponse)

    }else{
        // Non-success results carry no message key.
        map.put(AuthConfig.statusKey(), responseCode)
    }

    return map
}

/**
 * Returns the whole body for external-auth, otherwise the body's errorCode field; unparsable JSON
 * or a missing field yields the internal_error string.
 */
fun extractErrorCode(context:Context, jsonResponse:String, api:String):String{

    var error = ""

    try {

        if(api == "/proco/users/external-auth"){
            error = jsonResponse

        }else{
            val json = JSONObject(jsonResponse)
            error = json.getString("errorCode")
        }

    } catch (e: JSONException) {
        error = context.getString(R.string.internal_error)
    }

    return error
}

/**
 * Builds and sends a request with a JSON body; the response is read later by the caller.
 */
fun openBodyConnection(context: Context, api: String, payload: JSONObject, stringData: String, headers:ContentValues, method:String): HttpURLConnection {

    val data:ByteArray
    val charset:Charset = Charset.forName("utf-8")
    val subUrl = URL(AuthConfig.baseUrl() + api)
    val connection = subUrl.openConnection() as HttpsURLConnection
    connection.setRequestMethod(method)
    connection.setHostnameVerifier(ApiHostVerifier)
    connection.doInput = true
    connection.doOutput = true

    if(hasSavedAccount(context)){
        connection.setRequestProperty("Token", getAccountCode(context))
    }

    connection.setRequestProperty("Content-Type", "application/json")
    connection.setRequestProperty("Accept", "application/json; charset=utf-8")
    // Every request carries both the app bearer token and, when an account is saved, the Token
    // header.
    connection.setRequestProperty("Authorization", "Bearer " + AppTokenManager.getAppToken(context))

    // Caller headers are applied last, so one with the same name replaces a default above; each
    // value must be a String for the cast.
    for (i in headers.valueSet()) {
        connection.setRequestProperty(i.key.toString(), i.value as String)
    }

    val output = connection.outputStream
    val request = DataOutputStream(connection.outputStream)

    // Non-empty stringData takes priority; with stringData "" the payload's JSON text is sent
    // instead.
    if (stringData.length > 0) {
        data = stringData.toByteArray(charset)
        request.write(data)
    } else {
        data = payload.toString().toByteArray(charset)
        request.write(data)
    }

    request.flush()
    request.close()
    output.close()

    return connection
}

/**
 * Encodes the payload into the URL through AppTokenManager.toQueryString and sends no body; the
 * request goes out when the caller reads the stream.
 */
fun openGetConnection(context: Context, api: String, payload:JSONObject, headers:ContentValues): HttpURLConnection {

    val subUrl = URL(AuthConfig.baseUrl() + api + AppTokenManager.toQueryString(payload))
    var connection:HttpsURLConnection = subUrl.openConnection() as HttpsURLConnection
    // Uses a different verifier object from the body requests.
    connection.setHostnameVerifier(TokenHostVerifier)
    connection.doInput = true
    connection.doOutput = false
    connection.setRequestMethod("GET")

    if(hasSavedAccount(context)){
        connection.setRequestProperty("Token", getAccountCode(context))
    }
    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
    connection.setRequestProperty("Accept", "application/json; charset=utf-8")
    connection.setRequestProperty("Authorization", "Bearer " + AppTokenManager.getAppToken(context))

    for (i in headers.valueSet()) {
        connection.setRequestProperty(i.key.toString(), i.value as String)
    }

    return connection
}

/**
 * Installs or updates the Play services security provider, printing rather than rethrowing its
 * errors.
 */
fun updateSecurityProvider(context: Context){
    try {
        ProviderInstaller.installIfNeeded(context.applicationContext)
    } catch (e: GooglePlayServicesRepairableException) {
        e.printStackTrace()
    } catch (e1: GooglePlayServicesNotAvailableException) {
        e1.printStackTrace()
    }
}
}
