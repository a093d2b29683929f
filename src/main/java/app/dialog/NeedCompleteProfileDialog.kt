/*
 * Dialog fragment that holds the screen until the user taps the edit-profile button. That button's
 * EditProfileClickListener opens the profile editor and dismisses this dialog. onStart sizes the
 * window and turns off cancelling; onCreateView inflates the layout and binds the button.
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
import app.util.ProgressDialog
import app.util.getScreenWidth
import app.util.isTablet
import androidx.fragment.app.DialogFragment
import com.soltelio.dospinos.R

/**
 * Non-cancelable dialog that sends the user to edit the profile
 */
class NeedCompleteProfileDialog : DialogFragment() {

    override fun onStart() {
        super.onStart()
        val dialog = this.dialog

        // On tablets the window takes two fifths of the screen width.
        if (dialog != null) {
            // Narrower window on tablets
            val width = if (isTablet(context!!))
                    (getScreenWidth(activity) / 2.5).toInt()
                else
                    getScreenWidth(activity)
            dialog.window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Back presses and touches outside no longer close it, so the button is the only way
            // out.
            dialog.setCancelable(false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view =
            inflater.inflate(R.layout.dialog_need_complete_profile, container, false)

        val editProfileButton = view.findViewById<AppCompatButton>(R.id.need_complete_profile_btn_go_edit_profile)

        editProfileButton.setOnClickListener(EditProfileClickListener(this))
        ProgressDialog(activity!!)
        // Done before the view becomes the dialog's content, as requestWindowFeature requires.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }
}
