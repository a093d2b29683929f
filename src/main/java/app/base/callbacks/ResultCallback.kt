package app.base.callbacks

/**
 * Implementers get a plain confirmation or one that carries a message string.
 */
interface ResultCallback {
    fun onConfirm()

    fun onConfirmMessage(message: String)
}
