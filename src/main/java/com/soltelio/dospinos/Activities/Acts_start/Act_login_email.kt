/*
 * Checks the two fields, then runs CredentialAuthTask with this activity as its TitleListener.
 * Success finishes with RESULT_OK for the caller, and failure either shows the message or offers
 * to resend activation. Leaving by the up arrow sets no result, so the caller does nothing.
 */
package com.soltelio.dospinos.Activities.Acts_start

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import app.base.callbacks.TitleListener
import app.dialog.ForgotPasswordDialog
import app.dialog.ResendActivationDialog
import app.tasks.CredentialAuthTask
import app.util.AppHelper
import app.util.OrientationActivity
import app.util.ProgressDialog
import app.util.showInfoDialog
import com.soltelio.dospinos.R
import kotlinx.android.synthetic.main.act_login_email.*
import unnamed.LoginEmailClickListener

/**
 * E-mail sign-in, started for a result by Act_login: CredentialAuthTask saves the user, then
 * RESULT_OK hands over to Act_login, which checks the session and opens the start screen.
 */
class Act_login_email : OrientationActivity(), TitleListener {
    lateinit var progressDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_login_email)
        progressDialog = ProgressDialog(this)

        setSupportActionBar(login_email_toolbar)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.back_arrow)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        AppHelper.attachKeyboardDismiss(this, login_email_layout)

        // Listener indices: 0 signs in, 1 registers, 2 opens the forgotten-password dialog.
        login_email_btn_login.setOnClickListener(LoginEmailClickListener(0, this))
        login_email_txt_register.setOnClickListener(LoginEmailClickListener(1, this))
        login_email_txt_forgot.setOnClickListener(LoginEmailClickListener(2, this))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Finishing without setResult gives the caller RESULT_CANCELED, so no session check
            // runs.
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun login() {
        val email = login_email_edt_email.text.toString()
        val password = login_email_edt_password.text.toString()
        // The fields are checked in order and are not trimmed. An empty e-mail is reported first,
        // the password only once the e-mail is filled in, and a single space passes either check.
        if (email.isEmpty()) {
            Toast.makeText(this, R.string.insert_email, Toast.LENGTH_SHORT).show()
        } else if (password.isEmpty()) {
            Toast.makeText(this, R.string.insert_password, Toast.LENGTH_SHORT).show()
        } else {
            // The task reports back to onFailure or onSuccess on this activity.
            CredentialAuthTask(this, application, email, password, this).execute()
            progressDialog.show()
        }
    }

    fun showForgotPassword() {
        ForgotPasswordDialog().show(supportFragmentManager, null)
    }

    /** "UserInactive" (as in the social sign-in) offers to resend the activation e-mail. */
    override fun onFailure(title: String?) {
        // A result that arrives while the screen is finishing is dropped.
        if (isFinishing) return
        progressDialog.dismiss()
        if (title == "UserInactive") {
            val fragment = ResendActivationDialog()
            // The dialog starts with the e-mail the user just typed.
            fragment.oldEmail = login_email_edt_email.text.toString()
            fragment.show(supportFragmentManager, null)
        } else {
            showInfoDialog(this, title!!)
        }
    }

    override fun onSuccess() {
        if (isFinishing) return
        progressDialog.dismiss()
        // RESULT_OK must be set before finish so that it reaches Act_login's onActivityResult.
        setResult(Activity.RESULT_OK)
        finish()
    }
}
