/*
 * Starts each sign-in from a button and receives the results of both social SDKs in
 * onActivityResult. Facebook login lands in onSuccess, which keeps the token and requests the
 * profile. Twitter authorisation goes to TwitterSessionCallback, and the helper methods here run
 * the follow-up requests. Every path that signs the user in ends in SessionCheckTask, whose answer
 * closes the shared progress dialog. The answer either opens the start screen or shows the error.
 */
package com.soltelio.dospinos.Activities.Acts_start

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import app.base.callbacks.MessageListener
import app.login.callbacks.FacebookEmailCallback
import app.login.callbacks.FacebookProfileCallback
import app.login.callbacks.TwitterEmailCallback
import app.login.callbacks.TwitterSessionCallback
import app.login.callbacks.TwitterUserCallback
import app.tasks.SessionCheckTask
import app.util.AppHelper
import app.util.OrientationActivity
import app.util.ProgressDialog
import app.util.showInfoDialog
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.soltelio.dospinos.R
import com.twitter.sdk.android.core.TwitterApiClient
import com.twitter.sdk.android.core.TwitterAuthToken
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import kotlinx.android.synthetic.main.act_login.*
import unnamed.LoginClickListener

/**
 * Sign-in hub. Facebook sign-in goes through FacebookProfileCallback and Twitter sign-in through
 * TwitterSessionCallback/TwitterUserCallback to ExternalAuthTask, reported to LoginStateListener
 * (Facebook) or LoginErrorListener (Twitter); a successful sign-in (or an e-mail sign-in returned
 * from Act_login_email) runs SessionCheckTask, which reports here before the start screen opens.
 */
class Act_login : OrientationActivity(), MessageListener, FacebookCallback<LoginResult> {
    /**
     * Shown while a sign-in or the session check runs. Each failure or success path dismisses it.
     */
    lateinit var dialog: ProgressDialog
    /**
     * Comes from the Facebook login result and is used by every Graph request. It is cleared when
     * the sign-in fails.
     */
    var curFBAccessToken: AccessToken? = null
    /**
     * Not assigned here, yet onLoginSuccess and showInactiveUserError need it set before they run.
     */
    var sessionWrapper: TwitterApiClient? = null
    var twitterSession: TwitterAuthToken? = null
    /**
     * onActivityResult runs the session check only for a RESULT_OK that carries this request code.
     */
    val loginRequestCode = 4229

    /**
     * Facebook results reach the callback registered in loginWithFacebook only by passing through
     * this manager.
     */
    private val callbackManager = CallbackManager.Factory.create()
    /**
     * The same client must both authorise and get onActivityResult, so one instance lives as long
     * as the activity.
     */
    private val twitterAuthClient = TwitterAuthClient()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_login)
        dialog = ProgressDialog(this)

        login_btn_email.setOnClickListener(LoginClickListener(0, this))
        login_btn_facebook.setOnClickListener(LoginClickListener(1, this))
        login_btn_twitter.setOnClickListener(LoginClickListener(2, this))
        login_txt_register.setOnClickListener(LoginClickListener(3, this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to both SDKs first; each acts only on its own requests.
        callbackManager.onActivityResult(requestCode, resultCode, data)
        twitterAuthClient.onActivityResult(requestCode, resultCode, data)
        // Act_login_email returns RESULT_OK once the user is signed in.
        if (requestCode == loginRequestCode && resultCode == Activity.RESULT_OK) {
            dialog.show()
            SessionCheckTask(applicationContext, this).execute()
        }
    }

    fun loginWithFacebook() {
        // Registering on every press makes this activity the receiver of onSuccess, onCancel and
        // onError for the login.
        LoginManager.getInstance().registerCallback(callbackManager, this)
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
    }

    fun loginWithTwitter() {
        // The dialog shows before authorisation; TwitterSessionCallback deals with the outcome.
        dialog.show()
        twitterAuthClient.authorize(this, TwitterSessionCallback(this))
    }

    override fun onSuccess(result: LoginResult) {
        curFBAccessToken = result.accessToken
        dialog.show()
        // The Graph request asks only for these three fields. FacebookProfileCallback takes the
        // sign-in on from there.
        requestFacebookProfile("first_name,last_name,email", FacebookProfileCallback(this))
    }

    /**
     * No dialog has been shown yet on the Facebook path, so a cancel leaves the screen as it was.
     */
    override fun onCancel() {}

    override fun onError(error: FacebookException) {
        Toast.makeText(this, R.string.facebook_error, Toast.LENGTH_LONG).show()
    }

    private fun requestFacebookProfile(fields: String, callback: GraphRequest.GraphJSONObjectCallback) {
        // A /me request for the current token. executeAsync runs it off the calling thread and
        // hands the JSON to the callback.
        val request = GraphRequest.newMeRequest(curFBAccessToken, callback)
        request.parameters = Bundle().apply { putString("fields", fields) }
        request.executeAsync()
    }

    /** A Twitter session was obtained: its account gives the user for the sign-in. */
    fun onLoginSuccess() {
        // The last argument asks Twitter to include the account's e-mail; TwitterUserCallback
        // continues the sign-in.
        sessionWrapper!!.accountService.verifyCredentials(false, true, true).enqueue(TwitterUserCallback(this))
    }

    /** The Facebook account is not activated: the resend-activation dialog gets its e-mail. */
    fun showInactiveUser() {
        // Only the e-mail is requested, because that is all the activation dialog needs.
        requestFacebookProfile("email", FacebookEmailCallback(this))
    }

    fun showLoginFailure() {
        // Dropping the token makes a later attempt use a fresh Facebook login.
        curFBAccessToken = null
        dialog.dismiss()
        showInfoDialog(this, getString(R.string.facebook_error))
    }

    /** The Twitter account is not activated: the resend-activation dialog gets its e-mail. */
    fun showInactiveUserError() {
        sessionWrapper!!.accountService.verifyCredentials(false, true, true).enqueue(TwitterEmailCallback(this))
    }

    fun showLoginFailureError() {
        // Clearing the session makes a later attempt authorise again.
        twitterSession = null
        dialog.dismiss()
        showInfoDialog(this, getString(R.string.twitter_error))
    }

    override fun onSessionCheckFailed(message: String?) {
        dialog.dismiss()
        // The message arrives from SessionCheckTask.
        showInfoDialog(this, message!!)
    }

    override fun onSessionChecked() {
        dialog.dismiss()
        // The session is valid: the progress dialog closes and the start screen opens.
        AppHelper.openStartScreen(this)
    }
}
