package app.base.callbacks

/**
 * onRefreshWith accepts a nullable string; onRefresh takes no argument.
 */
interface RefreshCallback {
    fun onRefresh()
    fun onRefreshWith(s: String?)
}
