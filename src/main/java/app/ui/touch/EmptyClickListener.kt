/*
 * A shared do-nothing click handler that makes a view clickable.
 */
package app.ui.touch

import android.view.View

object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // do nothing
    }
}
