/*
 * Hides the soft keyboard from whichever view holds focus on any touch, and returns false so the
 * touched view still gets the event for clicks and scrolling.
 */
package app.util

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

class KeyboardDismissListener(private val activity: Activity): View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {

        // Hide keyboard anywhere
        val imm: InputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        if (activity.currentFocus != null) {
            imm.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)

        }
        return false
    }
}
