package app.base.callbacks

/**
 * The name passed to onFilter may be null; onLoad takes no arguments.
 */
interface NameListener {
    fun onFilter(name: String?)
    fun onLoad()
}
