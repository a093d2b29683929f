/*
 * Dialog fragment for changing the password. onCreateView inflates the form, wires the confirm
 * button to ChangePasswordConfirmListener and creates the progress dialog that listener shows.
 * onStart then sizes the window.
 */
package app.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import app.base.callbacks.MarkerListener
import app.util.ProgressDialog
import app.util.getScreenWidth
import app.util.isTablet
import androidx.fragment.app.DialogFragment
import com.soltelio.dospinos.R

/**
 * Dialog for changing the password
 */
class ChangePasswordDialog : DialogFragment(), MarkerListener {
    /**
     * Assigned in onCreateView and shown by ChangePasswordConfirmListener; reading it before
     * onCreateView throws UninitializedPropertyAccessException.
     */
    lateinit var pd: ProgressDialog

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onStart() {
        super.onStart()
        val dialog = this.dialog

        // The dialog is null when the fragment is not shown as a dialog, so sizing is skipped. On
        // a tablet 1000 px wide the width is 1000 / 2.5 = 400 px, truncated by toInt; phones use
        // the full width.
        if (dialog != null) {
            // Narrower window on tablets
            val width = if (isTablet(context!!))
                    (getScreenWidth(activity) / 2.5).toInt()
                else
                    getScreenWidth(activity)
            dialog.window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view =
            inflater.inflate(R.layout.dialog_change_password, container, false)

        val confirmButton = view.findViewById<AppCompatButton>(R.id.change_password_btn_confirm)

        val oldPassword = view.findViewById<AppCompatEditText>(R.id.change_password_edt_old)
        val newPassword = view.findViewById<AppCompatEditText>(R.id.change_password_edt_new)
        val newPasswordConfirm = view.findViewById<AppCompatEditText>(R.id.change_password_edt_new_confirm)

        confirmButton.setOnClickListener(ChangePasswordConfirmListener(this, oldPassword, newPassword, newPasswordConfirm))
        pd = ProgressDialog(activity!!)
        // Title removal is requested before the view becomes the dialog's content, as
        // requestWindowFeature requires. The transparent background leaves only the inflated
        // layout visible.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }
}
