/*
 * Receives either the two page lists of articles or a message to show.
 */
package app.base.callbacks

import app.data.Article

interface ListUpdateCallback {
    fun updateLists(
        firstPageItems: ArrayList<Article>,
        secondPageItems: ArrayList<Article>
    )

    fun showMessage(message: String)
}
