/*
 * Sends the typed e-mail to ForgotPasswordTask and shows the dialog's progress indicator.
 */
package app.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import app.tasks.ForgotPasswordTask

/**
 * Confirm listener for [ForgotPasswordDialog]
 */
class ForgotPasswordConfirmListener(
    private val dialog: ForgotPasswordDialog,
    private val emailField: AppCompatEditText
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val input = emailField.text.toString()

        // Empty input does nothing and shows no message; whitespace alone still starts the task.
        if (input.isNotEmpty()) {
            ForgotPasswordTask(dialog.activity!!, input, dialog).execute()
            dialog.pd.show()
        }
    }

}
