/*
 * Fills the user panel from the stored user at once, then LoadProfileTask loads the prize lists
 * into updateLists. The options sheet and the confirmation dialogs hand their buttons to listener
 * classes that call back into the methods here. Sign-out runs LogoutTask with a ProfileCallback.
 * doRealLogout then clears the local state, and the sign-in screen replaces the whole task. A
 * successful edit shows the stored user again.
 */
package com.soltelio.dospinos.Activities_tablet

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.Item_Prizes_Tablet_Profile_Adapter
import app.base.callbacks.ListUpdateCallback
import app.data.Article
import app.profile.CancelClickListener
import app.profile.CloseClickListener
import app.profile.ConfirmDismissListener
import app.profile.DismissClickListener
import app.profile.DismissOnlyClickListener
import app.profile.ExitClickListener
import app.profile.ProfileCallback
import app.profile.SaveClickListener
import app.profile.SendDataClickListener
import app.tasks.LoadProfileTask
import app.tasks.LogoutTask
import app.util.AppHelper
import app.util.OrientationActivity
import app.util.ProgressDialog
import app.util.createMessageDialogBuilder
import app.util.getAndroidId
import app.util.getPreferencesEditor
import app.util.showInfoDialog
import cms.push.unregisterAllTopics
import com.bumptech.glide.Glide
import com.soltelio.dospinos.Activities.Act_edit_profile
import com.soltelio.dospinos.Activities.Acts_start.Act_login
import com.soltelio.dospinos.R
import kotlinx.android.synthetic.main.act_profile_tablet.*
import kotlinx.android.synthetic.main.profile_user.*
import unnamed.TabletProfileClickListener
import unnamed.TabletProfileMenuClickListener

/**
 * Tablet profile: the user beside the prizes won, an options sheet (edit, change password, send my
 * data, delete my data) and sign out.
 */
class Act_profile_tablet : OrientationActivity(), ListUpdateCallback {

    /**
     * Shown while LogoutTask runs and dismissed in doRealLogout.
     */
    lateinit var progressDialog: ProgressDialog
    /**
     * onActivityResult matches this request code to refresh the user after an edit.
     */
    val editProfileRequestCode = 5311

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_profile_tablet)

        // 0 prizes, 1 close, 2 options sheet, 3 sign out, 4 edit (the photo).
        profile_btn_prizes.setOnClickListener(TabletProfileMenuClickListener(0, this))
        profile_img_close.setOnClickListener(TabletProfileMenuClickListener(1, this))
        profile_img_options.setOnClickListener(TabletProfileMenuClickListener(2, this))
        profile_txt_logout.setOnClickListener(TabletProfileMenuClickListener(3, this))
        profile_img_user.setOnClickListener(TabletProfileMenuClickListener(4, this))

        // The prize list scrolls vertically.
        profile_rview.layoutManager = LinearLayoutManager(this)

        progressDialog = ProgressDialog(this)
        // The stored user appears straight away; the prizes follow when LoadProfileTask answers.
        showUser()
        LoadProfileTask(this, this).execute()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The edit screen saved the new profile; show it.
        if (requestCode == editProfileRequestCode && resultCode == RESULT_OK) showUser()
    }

    fun showUser() {
        // Without a stored user the panel keeps the layout's content.
        val user = AppHelper.getUser(applicationContext, application) ?: return
        // The name is the first and last name joined by one space.
        profile_txt_name.text = "${user.firstName} ${user.lastName}"
        profile_txt_email.text = user.email
        // The photo loads only when there is a URL; otherwise the layout's image stays.
        if (user.imageUrl != null) Glide.with(this).load(user.imageUrl).into(profile_img_user)
    }

    override fun updateLists(firstPageItems: ArrayList<Article>, secondPageItems: ArrayList<Article>) {
        // Only the first page's items are shown here; the second list is not used on this screen.
        if (!isFinishing) profile_rview.adapter = Item_Prizes_Tablet_Profile_Adapter(this, firstPageItems, true)
    }

    override fun showMessage(message: String) {
        if (!isFinishing) showInfoDialog(this, message)
    }

    fun openEditProfile() {
        // A RESULT_OK from the edit screen brings the user back through onActivityResult.
        startActivityForResult(Intent(applicationContext, Act_edit_profile::class.java), editProfileRequestCode)
    }

    fun showOptions() {
        @SuppressLint("InflateParams")
        val view = layoutInflater.inflate(R.layout.bs_profile, null)
        // Sheet indices: 0 edit, 1 change password, 2 delete my data; sending the data has its own
        // listener.
        view.findViewById<AppCompatTextView>(R.id.bs_profile_edit).setOnClickListener(TabletProfileClickListener(0, this))
        view.findViewById<AppCompatTextView>(R.id.bs_profile_change_password).setOnClickListener(TabletProfileClickListener(1, this))
        view.findViewById<AppCompatTextView>(R.id.bs_profile_delete).setOnClickListener(TabletProfileClickListener(2, this))
        view.findViewById<AppCompatTextView>(R.id.bs_profile_send_data).setOnClickListener(SendDataClickListener(this))
        // The inflated view becomes the content of the sheet layout.
        profile_tablet_bs_layout.showWithSheetView(view)
    }

    fun showReallyLogout() {
        val builder = createMessageDialogBuilder(this, getString(R.string.sure_logout))
        builder.setPositiveButton(R.string.yes, ExitClickListener(this))
        builder.setNegativeButton(R.string.cancel, DismissClickListener)
        // Builds and shows the confirmation at once.
        builder.create().show()
    }

    fun doLogout() {
        // ProfileCallback receives the task's result while the dialog is up.
        LogoutTask(this, ProfileCallback(this)).execute()
        progressDialog.show()
    }

    // Deleting my data asks twice; the second yes runs DeleteDataTask (SaveClickListener).
    fun showReallyDeleteProfile() {
        val builder = createMessageDialogBuilder(this, getString(R.string.sure_delete_profile))
        builder.setPositiveButton(R.string.yes, CloseClickListener(this))
        // Each step of the two-step confirmation has its own cancel listener.
        builder.setNegativeButton(R.string.cancel, ConfirmDismissListener)
        builder.create().show()
    }

    fun showReallySecondDeleteProfile() {
        val builder = createMessageDialogBuilder(this, getString(R.string.sure_delete_profile_second))
        builder.setPositiveButton(R.string.yes, SaveClickListener(this))
        builder.setNegativeButton(R.string.cancel, DismissOnlyClickListener)
        builder.create().show()
    }

    // The account is gone: its only way on is signing out.
    fun showProfileDeleted() {
        val builder = createMessageDialogBuilder(this, getString(R.string.profile_deleted))
        builder.setPositiveButton(R.string.ok, CancelClickListener(this))
        // Not cancelable: back or a touch outside cannot close the dialog, so OK is the only way
        // on.
        builder.setCancelable(false)
        builder.create().show()
    }

    /**
     * Signs out locally, as the menu's doRealLogout: only "property_first_run" stays stored, and
     * the sign-in screen starts a new task.
     */
    fun doRealLogout() {
        // Push topics are unsubscribed with the device's Android id before the preferences are
        // wiped.
        unregisterAllTopics(applicationContext, getAndroidId(applicationContext))
        // clear removes every stored preference. A second editor then writes "property_first_run"
        // as false, which leaves it the one key stored.
        getPreferencesEditor(applicationContext)!!.clear().apply()
        getPreferencesEditor(applicationContext)?.putBoolean("property_first_run", false)?.apply()
        val i = Intent(applicationContext, Act_login::class.java)
        // NEW_TASK with CLEAR_TASK removes every activity of the task, so back from sign-in cannot
        // return to the profile.
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(i)
        finish()
        // The dialog comes from doLogout and closes last.
        progressDialog.dismiss()
    }
}
