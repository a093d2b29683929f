package app.base.callbacks

/**
 * The label passed to onLabelSet may be null; onFlush takes nothing.
 */
interface ErrorListener {
    fun onLabelSet(label: String?)
    fun onFlush()
}
