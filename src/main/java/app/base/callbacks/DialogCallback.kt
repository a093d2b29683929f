package app.base.callbacks

/**
 * Result of LogoutTask: onSuccess, or onFailure with the error message.
 */
interface DialogCallback {
    fun onSuccess()

    fun onFailure(message: String)
}
