/*
 * Dialog fragment for a forgotten password. onCreateView inflates the e-mail form, binds the
 * confirm button to ForgotPasswordConfirmListener and creates the progress dialog that listener
 * shows; onStart then sizes the window.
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
import app.base.callbacks.ToggleListener
import app.util.ProgressDialog
import app.util.getScreenWidth
import app.util.isTablet
import androidx.fragment.app.DialogFragment
import com.soltelio.dospinos.R

/**
 * Dialog asking for the e-mail address of a forgotten password
 */
class ForgotPasswordDialog : DialogFragment(), ToggleListener {
    /**
     * Set in onCreateView before the confirm listener can show it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pd: ProgressDialog

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onStart() {
        super.onStart()
        val dialog = this.dialog

        // Skipped when there is no dialog. On a tablet, a 1200 px screen gives 1200 / 2.5 = 480
        // px; phones use the full width.
        if (dialog != null) {
            // Narrower window on tablets
            val width =
                if (isTablet(context!!)) (getScreenWidth(activity) / 2.5).toInt() else getScreenWidth(activity)
            dialog.window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view =
            inflater.inflate(R.layout.dialog_forgot_password, container, false)

        val resendButton = view.findViewById<AppCompatButton>(R.id.forgot_password_btn_confirm)

        val emailAddress = view.findViewById<AppCompatEditText>(R.id.forgot_password_edt_email)

        resendButton.setOnClickListener(ForgotPasswordConfirmListener(this, emailAddress))
        pd = ProgressDialog(activity!!)
        // Title removal must be requested before the view is set as the dialog's content, which
        // happens after onCreateView returns.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }
}
