package app.base.callbacks

/**
 * The message passed to onNotify may be null; onReset takes no arguments.
 */
interface MessageListener {
    fun onNotify(message: String?)
    fun onReset()
}
