package unnamed

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

object ApiHostVerifier : HostnameVerifier {

    // Checks the session against the configured API host rather than the given hostname
    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        val verifier = HttpsURLConnection.getDefaultHostnameVerifier()

        return verifier.verify(AuthConfig.apiHost(), session)
    }
}
