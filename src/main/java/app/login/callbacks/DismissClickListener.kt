/*
 * Singleton dialog button listener that only dismisses the clicked dialog.
 */
package app.login.callbacks

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {
    
    override fun onClick(di: DialogInterface?, which: Int) {
        di?.dismiss()
    }
    
}
