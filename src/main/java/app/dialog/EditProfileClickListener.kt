package app.dialog

import android.content.Intent
import android.view.View
import com.soltelio.dospinos.Activities.Act_edit_profile

class EditProfileClickListener(private val dialog: NeedCompleteProfileDialog) : View.OnClickListener {

    override fun onClick(view: View?) {

        // can_exit is false so the profile screen is opened in a mode the user cannot simply
        // leave.
        val intent = Intent(dialog.context, Act_edit_profile::class.java)
            .putExtra("can_exit", false)

        // Starts the activity through the fragment's host; no result comes back to this dialog.
        dialog.startActivity(intent)
        // Dismissing the dialog afterwards is the only way it closes, since it cannot be
        // cancelled.
        dialog.dismiss()
    }


}
