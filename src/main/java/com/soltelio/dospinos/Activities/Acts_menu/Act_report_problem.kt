package com.soltelio.dospinos.Activities.Acts_menu

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.base.callbacks.NameListener
import app.util.AppHelper
import app.util.OrientationActivity
import app.util.ProgressDialog
import app.util.showInfoDialog
import com.soltelio.dospinos.R
import kotlinx.android.synthetic.main.act_report_problem.*
import unnamed.ReportProblemClickListener

/**
 * Report a problem: a problem type and a description of at least 10 characters are sent with
 * SendProblemTask, which reports here (NameListener). With the "showExit" extra (opened from the
 * scan screen) back and the menu icon close the screen instead of going through the menu.
 */
class Act_report_problem : OrientationActivity(), NameListener {

    lateinit var progressDialog: ProgressDialog
    var showExit = false
    // The chosen type's label, which prefixes the report; null until one is chosen.
    var problemType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_report_problem)
        showExit = intent.getBooleanExtra("showExit", false)
        // With showExit, the menu icon becomes a back arrow, matching how back behaves.
        if (showExit) report_problem_img_menu.setImageResource(R.drawable.back_arrow)

        // 0 outside the fields, 1 menu/back, 2 type list, 3/4 a type, 5 the description, 6 send.
        findViewById<View>(android.R.id.content).setOnClickListener(ReportProblemClickListener(0, this))
        report_problem_img_menu.setOnClickListener(ReportProblemClickListener(1, this))
        report_problem_txt_type.setOnClickListener(ReportProblemClickListener(2, this))
        report_problem_txt_type_scan.setOnClickListener(ReportProblemClickListener(3, this))
        report_problem_txt_type_other.setOnClickListener(ReportProblemClickListener(4, this))
        report_problem_edt_what_went_wrong.setOnClickListener(ReportProblemClickListener(5, this))
        report_problem_btn_send.setOnClickListener(ReportProblemClickListener(6, this))

        progressDialog = ProgressDialog(this)
    }

    override fun onBackPressed() {
        // Opened from the scan screen, finishing returns to it; otherwise back goes to the start
        // screen.
        if (showExit) finish() else AppHelper.openStartScreen(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppHelper.handleActivityResult(this, requestCode, resultCode, data)
    }

    // Sent with the report so the answer can reach the user.
    fun getUserEmail(): String? = AppHelper.getUser(applicationContext, application)?.email

    /**
     * Lets a click listener toggle the type list open or closed.
     */
    fun isTypeSelectorOpen(): Boolean = report_problem_layout_types.visibility == View.VISIBLE

    fun showTypeSelector() {
        report_problem_layout_types.visibility = View.VISIBLE
    }

    fun hideTypeSelector() {
        report_problem_layout_types.visibility = View.GONE
    }

    fun chooseScanProblem() {
        // The label comes from resources, so the stored type follows the app's language.
        problemType = getString(R.string.problem_type_scan)
        report_problem_txt_type.text = problemType
    }

    fun chooseOtherProblem() {
        problemType = getString(R.string.problem_type_other)
        report_problem_txt_type.text = problemType
    }

    fun hideKeyboard() {
        // With no focused view there is no window token, so nothing is hidden.
        val focus = currentFocus ?: return
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(focus.windowToken, 0)
    }

    override fun onFailure(name: String?) {
        if (!isFinishing) {
            showInfoDialog(this, name!!)
            progressDialog.dismiss()
        }
    }

    // Sent: confirm and clear the form.
    override fun onSuccess() {
        if (!isFinishing) {
            // The progress dialog closes before the confirmation opens.
            progressDialog.dismiss()
            // Only the description is cleared; the chosen type stays for a next report.
            report_problem_edt_what_went_wrong.setText("")
            showInfoDialog(this, getString(R.string.problem_sent))
        }
    }
}
