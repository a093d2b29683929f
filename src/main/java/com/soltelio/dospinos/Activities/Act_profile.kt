/*
 * Shows the stored user's name, e-mail and picture, then fills a list with the prizes that
 * LoadProfileTask reports through updateLists. Scrolling the list fades the user block out and
 * back in, and loading prevents two fades from overlapping. The options sheet and the confirmation
 * dialogs start LogoutTask or DeleteDataTask while the progress dialog is showing. A finished
 * deletion ends in a notice that cannot be cancelled. closeProfile clears the local data and goes
 * back to the sign-in screen.
 */
package com.soltelio.dospinos.Activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.Item_Prizes_Adapter
import app.base.callbacks.ListUpdateCallback
import app.base.callbacks.ResultCallback
import app.data.Article
import app.tasks.LoadProfileTask
import app.tasks.LogoutTask
import app.tasks.DeleteDataTask
import app.ui.DismissClickListener
import app.ui.HideUserLayoutListener
import app.ui.ProfileActionClickListener
import app.ui.ProfileRequestCallback
import app.ui.ProfileScrollListener
import app.ui.SendDataClickListener
import app.ui.ShowUserLayoutListener
import app.util.AppHelper
import app.util.OrientationActivity
import app.util.ProgressDialog
import app.util.createMessageDialogBuilder
import app.util.getAndroidId
import app.util.getPreferencesEditor
import app.util.getScreenHeight
import app.util.showInfoDialog
import cms.push.unregisterAllTopics
import com.bumptech.glide.Glide
import com.soltelio.dospinos.Activities.Acts_start.Act_login
import com.soltelio.dospinos.R
import kotlinx.android.synthetic.main.act_profile.*
import kotlinx.android.synthetic.main.profile_user.*
import unnamed.ProfileClickListener
import unnamed.ProfileMenuClickListener

/**
 * Phone profile: the user, the prizes won, an options sheet (edit, change password, send my data,
 * delete my data) and sign out.
 */
class Act_profile : OrientationActivity(), ListUpdateCallback, ResultCallback {

    /**
     * Shown while sign-out or deletion runs.
     */
    lateinit var progressDialog: ProgressDialog
    /**
     * A RESULT_OK returned under this code redraws the user block.
     */
    val editProfileRequestCode = 5311

    // Running scroll total of the prize list; past the threshold the user block fades out.
    var scrollOffset = 0
    /**
     * Lazy, so the screen height is read only when first needed; for example a 1920 px screen
     * gives a 192 px threshold.
     */
    val scrollThreshold by lazy { getScreenHeight(this) / 10 }
    // True while the user block's fade runs, so a second fade does not start over it.
    private var loading = false

    fun setLoading(b: Boolean) {
        loading = b
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_profile)

        // 0 prizes, 1 close, 2 options sheet, 3 sign out.
        profile_btn_prizes.setOnClickListener(ProfileMenuClickListener(0, this))
        profile_img_close.setOnClickListener(ProfileMenuClickListener(1, this))
        profile_img_options.setOnClickListener(ProfileMenuClickListener(2, this))
        profile_txt_logout.setOnClickListener(ProfileMenuClickListener(3, this))

        profile_rview.layoutManager = LinearLayoutManager(this)
        profile_rview.addOnScrollListener(ProfileScrollListener(this))

        progressDialog = ProgressDialog(this)
        // The stored user shows at once, before LoadProfileTask's prizes arrive.
        showUser()
        LoadProfileTask(this, this).execute()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The edit screen saved the new profile; show it.
        if (requestCode == editProfileRequestCode && resultCode == RESULT_OK) showUser()
    }

    fun showUser() {
        // With no stored user the header stays as laid out.
        val user = AppHelper.getUser(applicationContext, application) ?: return
        profile_txt_name.text = "${user.firstName} ${user.lastName}"
        profile_txt_email.text = user.email
        if (user.imageUrl != null) Glide.with(this).load(user.imageUrl).into(profile_img_user)
    }

    override fun updateLists(firstPageItems: ArrayList<Article>, secondPageItems: ArrayList<Article>) {
        // Only the first page of items is listed; the second is not used. Each update replaces the
        // adapter.
        if (!isFinishing) profile_rview.adapter = Item_Prizes_Adapter(this, firstPageItems, true)
    }

    override fun showMessage(message: String) {
        if (!isFinishing) showInfoDialog(this, message)
    }

    fun showScrollTop() {
        // Fades out only when the block is visible and no fade is running; HideUserLayoutListener
        // receives the animation's events.
        if (loading || profile_layout_user.visibility != View.VISIBLE) return
        val fade = AnimationUtils.loadAnimation(this, android.R.anim.fade_out)
        fade.setAnimationListener(HideUserLayoutListener(this))
        profile_layout_user.startAnimation(fade)
    }

    fun hideScrollTop() {
        // The mirror of showScrollTop: fades in only when the block is hidden and no fade is
        // running.
        if (loading || profile_layout_user.visibility == View.VISIBLE) return
        val fade = AnimationUtils.loadAnimation(this, android.R.anim.fade_in)
        fade.setAnimationListener(ShowUserLayoutListener(this))
        profile_layout_user.startAnimation(fade)
    }

    fun showOptions() {
        @SuppressLint("InflateParams")
        val view = layoutInflater.inflate(R.layout.bs_profile, null)
        view.findViewById<AppCompatTextView>(R.id.bs_profile_edit).setOnClickListener(ProfileClickListener(0, this))
        view.findViewById<AppCompatTextView>(R.id.bs_profile_change_password).setOnClickListener(ProfileClickListener(1, this))
        view.findViewById<AppCompatTextView>(R.id.bs_profile_delete).setOnClickListener(ProfileClickListener(2, this))
        // Send data has its own listener. The other three options share ProfileClickListener with
        // a number: 0 edit, 1 change password, 2 delete.
        view.findViewById<AppCompatTextView>(R.id.bs_profile_send_data).setOnClickListener(SendDataClickListener(this))
        profile_bs_layout.showWithSheetView(view)
    }

    fun showReallyLogout() {
        val builder = createMessageDialogBuilder(this, getString(R.string.sure_logout))
        builder.setPositiveButton(R.string.yes) { dialog, _ -> doLogout(); dialog.dismiss() }
        builder.setNegativeButton(R.string.cancel, DismissClickListener)
        builder.create().show()
    }

    fun doLogout() {
        // ProfileRequestCallback receives LogoutTask's outcome while the progress dialog shows.
        LogoutTask(this, ProfileRequestCallback(this)).execute()
        progressDialog.show()
    }

    // Deleting my data asks twice, then runs DeleteDataTask (this is its callback).
    fun showReallyDeleteProfile() {
        val builder = createMessageDialogBuilder(this, getString(R.string.sure_delete_profile))
        builder.setPositiveButton(R.string.yes) { dialog, _ -> showReallySecondDeleteProfile(); dialog.dismiss() }
        builder.setNegativeButton(R.string.cancel, DismissClickListener)
        builder.create().show()
    }

    fun showReallySecondDeleteProfile() {
        val builder = createMessageDialogBuilder(this, getString(R.string.sure_delete_profile_second))
        builder.setPositiveButton(R.string.yes) { dialog, _ ->
            DeleteDataTask(applicationContext, this).execute()
            // The task gets the application context, and this activity receives its onSuccess or
            // onFailure.
            progressDialog.show()
            dialog.dismiss()
        }
        builder.setNegativeButton(R.string.cancel, DismissClickListener)
        builder.create().show()
    }

    override fun onSuccess() {
        // Once the activity is finishing, no dialog is opened on it.
        if (!isFinishing) showProfileDeleted()
    }

    override fun onFailure(error: String) {
        if (!isFinishing) {
            showInfoDialog(this, error)
            // The progress dialog closes here only on error. On success it stays open until
            // closeProfile dismisses it.
            progressDialog.dismiss()
        }
    }

    // The account is gone: its only way on is signing out.
    fun showProfileDeleted() {
        val builder = createMessageDialogBuilder(this, getString(R.string.profile_deleted))
        builder.setPositiveButton(R.string.ok, ProfileActionClickListener(this))
        // Not cancelable, so the dialog closes only through its OK button.
        builder.setCancelable(false)
        builder.create().show()
    }

    /**
     * Signs out locally, as the menu's doRealLogout: only "property_first_run" stays stored, and
     * the sign-in screen starts a new task.
     */
    fun closeProfile() {
        // Push topics for this device are dropped before the local data is cleared.
        unregisterAllTopics(applicationContext, getAndroidId(applicationContext))
        // clear() removes every stored key. The next line writes "property_first_run" back as
        // false, so that is the only key left.
        getPreferencesEditor(applicationContext)!!.clear().apply()
        getPreferencesEditor(applicationContext)?.putBoolean("property_first_run", false)?.apply()
        val i = Intent(applicationContext, Act_login::class.java)
        // NEW_TASK together with CLEAR_TASK removes every screen of the current task, so Back
        // cannot return to the signed-in screens.
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(i)
        finish()
        // The progress dialog is closed last, after finish().
        progressDialog.dismiss()
    }
}
