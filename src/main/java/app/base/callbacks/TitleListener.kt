package app.base.callbacks

/**
 * The title passed to onTitleChanged may be null; onDismiss takes nothing.
 */
interface TitleListener {
    fun onTitleChanged(title: String?)
    fun onDismiss()
}
