package app.base.callbacks

/**
 * Result of SendDataTask: onSuccess, or onFailure with the error message.
 */
interface RefreshCallback {
    fun onSuccess()
    fun onFailure(message: String?)
}
