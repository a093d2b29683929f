package app.base.callbacks

/**
 * The label passed to onCopy may be null; onGo takes no arguments.
 */
interface LabelListener {
    fun onCopy(label: String?)
    fun onGo()
}
