package app.base.callbacks

/**
 * Result of SendProblemTask: onFailure with the error message, or onSuccess.
 */
interface NameListener {
    fun onFailure(message: String?)
    fun onSuccess()
}
