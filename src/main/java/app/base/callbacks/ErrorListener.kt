package app.base.callbacks

/**
 * Result of InitUserTask: onFailure with the error message, or onSuccess.
 */
interface ErrorListener {
    fun onFailure(message: String?)
    fun onSuccess()
}
