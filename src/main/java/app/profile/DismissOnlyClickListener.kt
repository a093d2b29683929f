/*
 * Singleton handler that just dismisses the dialog; its parameter is declared non-null.
 */
package app.profile

import android.content.DialogInterface

object DismissOnlyClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }
}
