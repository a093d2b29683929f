/*
 * On click, checks the three password fields of a ChangePasswordDialog. It then either starts
 * ChangePasswordTask with the old and new passwords or shows an info message for the first check
 * that failed.
 */
package app.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import app.tasks.ChangePasswordTask
import app.util.showInfoDialog
import com.soltelio.dospinos.R

/**
 * Confirm listener for [ChangePasswordDialog]
 */
class ChangePasswordConfirmListener(
    private val dialog: ChangePasswordDialog,
    private val oldPasswordField: AppCompatEditText,
    private val newPasswordField: AppCompatEditText,
    private val confirmPasswordField: AppCompatEditText
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val oldPassword = oldPasswordField.text.toString()
        val newPassword = newPasswordField.text.toString()
        val confirmPassword = confirmPasswordField.text.toString()

        // Checks run in order: old filled in, new filled in, then new equal to confirmation. Only
        // the first failure is reported. Whitespace counts as filled in, and an empty confirmation
        // with new "b" is reported as a mismatch.
        if (oldPassword.isNotEmpty()) {
            if (newPassword.isNotEmpty()) {
                if (newPassword == confirmPassword) {
                    ChangePasswordTask(dialog.activity!!, oldPassword, newPassword, dialog).execute()
                    dialog.pd.show()
                } else {
                    showInfoDialog(dialog.activity!!, dialog.getString(R.string.passwords_not_equal))
                }
            } else {
                showInfoDialog(dialog.activity!!, dialog.getString(R.string.insert_new_password))
            }
        } else {
            showInfoDialog(dialog.activity!!, dialog.getString(R.string.insert_old_password))
        }
    }
}
