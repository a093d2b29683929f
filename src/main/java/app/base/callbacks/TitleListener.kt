package app.base.callbacks

/**
 * Result of CredentialAuthTask and ExternalAuthTask: onFailure with the error message, or
 * onSuccess.
 */
interface TitleListener {
    fun onFailure(message: String?)
    fun onSuccess()
}
