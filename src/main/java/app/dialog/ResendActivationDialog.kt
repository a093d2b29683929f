/*
 * Dialog fragment for resending the activation e-mail. The caller sets oldEmail, and onCreateView
 * pre-fills the e-mail field with it. onCreateView also binds the resend and cancel buttons to
 * their listeners and creates the progress dialog the resend listener shows. onStart sizes the
 * window.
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
import app.base.callbacks.ShareListener
import app.util.ProgressDialog
import app.util.getScreenWidth
import app.util.isTablet
import androidx.fragment.app.DialogFragment
import com.soltelio.dospinos.R

/**
 * Dialog for resending the activation e-mail
 */
class ResendActivationDialog : DialogFragment(), ShareListener {
    lateinit var pd: ProgressDialog
    /**
     * Must be assigned before the fragment's view is created; otherwise the setText call in
     * onCreateView throws UninitializedPropertyAccessException.
     */
    lateinit var oldEmail: String

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        val dialog = this.dialog

        if (dialog != null) {
            // Narrower window on tablets
            val width = if (isTablet(context!!))
                    (getScreenWidth(activity) / 2.5).toInt()
                else
                   getScreenWidth(activity)

            // A 1000 px tablet screen gives a 400 px wide window; the height wraps the content.
            dialog.window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view =
            inflater.inflate(R.layout.dialog_resend_activation, container, false)

        val resendButton = view.findViewById<AppCompatButton>(R.id.resend_activation_btn_resend)
        val cancelBtn = view.findViewById<AppCompatButton>(R.id.resend_activation_btn_cancel)

        val emailAddress = view.findViewById<AppCompatEditText>(R.id.resend_activation_edt_email)

        resendButton.setOnClickListener(ResendActivationConfirmListener(this, emailAddress))
        cancelBtn.setOnClickListener(ResendActivationCancelListener(this))
        // The field starts with the previous address, which the user can send as it is or edit
        // first.
        emailAddress.setText(oldEmail)
        pd = ProgressDialog(activity!!)
        // Requested before the view is set as the dialog's content, as requestWindowFeature
        // requires.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }
}
