package app.base.callbacks

/**
 * Result of DeleteDataTask: onSuccess, or onFailure with the error message.
 */
interface ResultCallback {
    fun onSuccess()

    fun onFailure(message: String)
}
