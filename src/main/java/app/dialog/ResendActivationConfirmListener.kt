/*
 * Starts ResendActivationTask with the typed e-mail and shows the dialog's progress indicator.
 */
package app.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import app.tasks.ResendActivationTask

/**
 * Used in user actions, after clicking "Resend" button
 */
class ResendActivationConfirmListener(
    private val dialog: ResendActivationDialog,
    private val emailField: AppCompatEditText
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val input = emailField.text.toString()

        // Empty input is ignored without a message; any non-empty text, even whitespace, is sent.
        if (input.isNotEmpty()) {
            ResendActivationTask(dialog.activity!!, input, dialog).execute()
            dialog.pd.show()
        }
    }
}
