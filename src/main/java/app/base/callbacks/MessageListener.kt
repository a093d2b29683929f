package app.base.callbacks

/**
 * Result of SessionCheckTask: onSessionCheckFailed with the error message, or onSessionChecked.
 */
interface MessageListener {
    fun onSessionCheckFailed(message: String?)
    fun onSessionChecked()
}
