package app.base.callbacks

import app.data.Prize

/**
 * Supplies the prize lists for both pages in a single call.
 */
interface ListUpdateCallback {
    fun updateLists(
        firstPageItems: ArrayList<Prize>,
        secondPageItems: ArrayList<Prize>
    )

    fun showMessage(message: String)
}
