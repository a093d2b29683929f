package app.base.callbacks

/**
 * Result of UpdateProfileTask: onFailure with the error message, or onSuccess.
 */
interface HintListener {
    fun onFailure(message: String?)
    fun onSuccess()
}
