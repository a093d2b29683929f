package app.base.callbacks

/**
 * Implementers get a plain cancel or one that carries a reason string.
 */
interface DialogCallback {
    fun onCancel()

    fun onCancelWithReason(reason: String)
}
