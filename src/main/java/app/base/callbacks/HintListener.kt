package app.base.callbacks

/**
 * The hint may be null; onClear is a separate call to remove it.
 */
interface HintListener {
    fun onHint(hint: String?)
    fun onClear()
}
