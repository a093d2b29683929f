/*
 * Dialog button listener that dismisses the dialog and then finishes Act_register.
 */
package app.login.callbacks

import android.content.DialogInterface
import com.soltelio.dospinos.Activities.Acts_start.Act_register

class RegisterDismissListener(val activity: Act_register) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, which: Int) {
        di?.dismiss()
        activity.finish()
    }
    
}
