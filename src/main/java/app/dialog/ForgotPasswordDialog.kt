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
import b.l.a.e_2
import com.soltelio.dospinos.R

/**
 * Dialog asking for the e-mail address of a forgotten password
 */
class ForgotPasswordDialog : e_2(), ToggleListener {
    /**
     * Set when the view is created; reading it earlier throws because the property is lateinit.
     */
    lateinit var pd: ProgressDialog

    override fun C() {
        super.C()
    }


    override fun G() {
        super.G()
        // The window only exists once the dialog is showing, which is why the size is set here and
        // not when the view is built.
        val dialog = ea

        if (dialog != null) {
            // Narrower window on tablets
            val width =
                if (m()!!.isTablet()) (i()
                    .getScreenWidth() / 2.5).toInt() else i()
                    .getScreenWidth()
            dialog.window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

    }

    override fun a(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view =
            inflater.inflate(R.layout.dialog_forgot_password, container, false)

        val resendButton = view.findViewById<AppCompatButton>(R.id.forgot_password_btn_confirm)

        val emailAddress = view.findViewById<AppCompatEditText>(R.id.forgot_password_edt_email)

        resendButton.setOnClickListener(ForgotPasswordConfirmListener(this, emailAddress))
        pd = ProgressDialog(i()!!)
        // The title bar is removed before the view is returned, because a window feature must be
        // requested before content is added.
        ea?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent background lets the layout's own shape show in place of the default window
        // frame.
        ea?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }
}
