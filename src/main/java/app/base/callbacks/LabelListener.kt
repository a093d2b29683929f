package app.base.callbacks

/**
 * Result of RegisterTask: onFailure with the error message, or onSuccess.
 */
interface LabelListener {
    fun onFailure(message: String?)
    fun onSuccess()
}
