/*
 * Shows a navigation menu launched with the caller's current section in the "curSection" extra,
 * and bolds that section's label. Picking a different section returns its index under "newSection"
 * with RESULT_OK and closes the menu. Contract rows open Act_contracts on top of the menu. Logout
 * first asks for confirmation through a dialog; ConfirmClickListener and MenuRequestCallback are
 * both handed this activity, and doLogout and doRealLogout use the progress dialog that onCreate
 * creates last.
 */
package com.soltelio.dospinos.Activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat

import app.tasks.LogoutTask
import app.util.AppHelper
import app.ui.ConfirmClickListener
import app.ui.DismissClickListener
import app.ui.MenuRequestCallback

import com.soltelio.dospinos.Activities.Acts_menu.Act_contracts
import com.soltelio.dospinos.Activities.Acts_start.Act_login
import app.util.ProgressDialog
import app.util.createMessageDialogBuilder
import app.util.getAndroidId
import app.util.getPreferencesEditor
import app.util.getPrivacyPolicyContractId
import app.util.getRulesContractId
import app.util.getTermsAndConditionsContractId
import com.soltelio.dospinos.R

import cms.push.unregisterAllTopics

class Act_menu : AppCompatActivity(), View.OnClickListener {
    /**
     * Index 0 to 4 of the section open in the caller. Tapping the row with this same index does
     * nothing, so the menu stays open.
     */
    var curSection = 0
    /**
     * Assigned only at the end of onCreate, so doLogout or doRealLogout before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pD : ProgressDialog

    override fun onBackPressed() {
        super.onBackPressed()
        // Slides the menu down while the screen beneath stays still, matching the close button.
        overridePendingTransition(R.anim.do_not_move, R.anim.slide_out_down_activity)
    }


    override fun onClick(view: View?) {
        // view!! throws if a null view is ever passed. Each branch compares the clicked id with a
        // looked-up row's id, and the ifs are not chained with else.
        if (view!!.getId() == findViewById<AppCompatImageView>(R.id.menu_img_close).id) {
            finish()
            overridePendingTransition(R.anim.do_not_move, R.anim.slide_out_down_activity)
        }
        // Example: with curSection 2, tapping prizes returns newSection 1 and finishes, while
        // tapping how-works (2) falls through every branch and nothing happens.
        if (view.getId() == findViewById<LinearLayout>(R.id.menu_home_layout).id && curSection != 0) {
            val intent = Intent()
            intent.putExtra("newSection", 0)
            setResult(RESULT_OK, intent)
            finish()
        }
        if (view.getId() == findViewById<LinearLayout>(R.id.menu_prizes_layout).id && curSection != 1) {
            val intent = Intent()
            intent.putExtra("newSection", 1)
            setResult(RESULT_OK, intent)
            finish()
        }
        if (view.getId() == findViewById<LinearLayout>(R.id.menu_how_works_layout).id && curSection != 2) {
            val intent = Intent()
            intent.putExtra("newSection", 2)
            setResult(RESULT_OK, intent)
            finish()
        }
        if (view.getId() == findViewById<LinearLayout>(R.id.menu_faq_layout).id && curSection != 3) {
            val intent = Intent()
            intent.putExtra("newSection", 3)
            setResult(RESULT_OK, intent)
            finish()
        }
        if (view.getId() == findViewById<LinearLayout>(R.id.menu_report_problem_layout).id && curSection != 4) {
            val intent = Intent()
            intent.putExtra("newSection", 4)
            setResult(RESULT_OK, intent)
            finish()
        }

        // Does not finish here; leaving happens only after confirmation, in doRealLogout.
        if (view.getId() == findViewById<LinearLayout>(R.id.menu_logout_layout).id) {

            showReallyLogout()
        }
        // The menu stays underneath, so back from the contract screen returns here. Act_contracts
        // receives the id under "contract_id" and the label under "title".
        if (view.getId() == findViewById<LinearLayout>(R.id.menu_privacy_policy_layout).id) {
            val intent = Intent(applicationContext, Act_contracts::class.java)
            intent.putExtra("contract_id", getPrivacyPolicyContractId())
            intent.putExtra("title", getString(R.string.privacy_policy))
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_up, R.anim.do_not_move)
        }
        if (view.getId() == findViewById<LinearLayout>(R.id.menu_terms_and_conditions_layout).id) {
            val intent = Intent(applicationContext, Act_contracts::class.java)
            intent.putExtra("contract_id", getTermsAndConditionsContractId())
            intent.putExtra("title", getString(R.string.terms_and_conditions))
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_up, R.anim.do_not_move)
        }
        if (view.getId() == findViewById<LinearLayout>(R.id.menu_rules_layout).id) {
            val intent = Intent(applicationContext, Act_contracts::class.java)
            intent.putExtra("contract_id", getRulesContractId())
            intent.putExtra("title", getString(R.string.rules_of_promotion))
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        // With no extras at all the menu closes before setContentView, and pD is never assigned.
        // Finishing inside onCreate makes Android skip onResume, so no screen is tracked.
        if (intent.extras == null) {
            finish()
            return
        }

        // If other extras exist but this key is missing, the home section (0) is assumed.
        curSection = intent.getIntExtra("curSection", 0)

        setContentView(R.layout.act_menu)

        findViewById<AppCompatImageView>(R.id.menu_img_close).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.menu_home_layout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.menu_prizes_layout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.menu_how_works_layout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.menu_faq_layout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.menu_report_problem_layout).setOnClickListener(this)

        findViewById<LinearLayout>(R.id.menu_logout_layout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.menu_privacy_policy_layout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.menu_terms_and_conditions_layout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.menu_rules_layout).setOnClickListener(this)

        // Must follow setContentView, since setCurrent looks up the label views.
        setCurrent()

        pD = ProgressDialog(this)
    }
    override fun onResume() {
        super.onResume()
        AppHelper.trackScreen(this, getString(R.string.screen_menu))
    }

    /**
     * Starts LogoutTask with a callback bound to this activity and shows the progress dialog. That
     * dialog is dismissed in doRealLogout.
     */
    fun doLogout() {
        val task = LogoutTask(this, MenuRequestCallback(this));
        task.execute()
        pD.show()
    }

    fun doRealLogout() {
        // Unsubscribes this device, keyed by its Android id, from push topics before local data is
        // wiped.
        unregisterAllTopics(applicationContext, getAndroidId(applicationContext))


        // Clears every preference, then writes property_first_run = false through a fresh editor
        // so this flag survives. Putting it before the clear would lose it.
        getPreferencesEditor(applicationContext)!!.clear().apply()
        getPreferencesEditor(applicationContext)?.putBoolean("property_first_run", false)?.apply()

        val i = Intent(applicationContext, Act_login::class.java)
        // NEW_TASK | CLEAR_TASK empties the back stack, so login becomes the root and back cannot
        // reach the screens opened before logout.
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(i)
        finish()
        pD.dismiss()
    }

    /**
     * Bolds the label matching curSection. A value of 5 also bolds the home label, and any other
     * value leaves every label unchanged.
     */
    fun setCurrent() {
        when (curSection) {
            0 -> findViewById<AppCompatTextView>(R.id.menu_home_txt).typeface = ResourcesCompat.getFont(applicationContext, R.font.font_bold)
            1 -> findViewById<AppCompatTextView>(R.id.menu_prizes_txt).typeface = ResourcesCompat.getFont(applicationContext, R.font.font_bold)
            2 -> findViewById<AppCompatTextView>(R.id.menu_how_works_txt).typeface = ResourcesCompat.getFont(applicationContext, R.font.font_bold)
            3 -> findViewById<AppCompatTextView>(R.id.menu_faq_txt).typeface = ResourcesCompat.getFont(applicationContext, R.font.font_bold)
            4 -> findViewById<AppCompatTextView>(R.id.menu_report_problem_txt).typeface = ResourcesCompat.getFont(applicationContext, R.font.font_bold)
            5 -> findViewById<AppCompatTextView>(R.id.menu_home_txt).typeface = ResourcesCompat.getFont(applicationContext, R.font.font_bold)
        }
    }

    /**
     * Shows a yes/cancel dialog. Yes hands this activity to ConfirmClickListener, and cancel uses
     * DismissClickListener.
     */
    fun showReallyLogout() {
        val builder = createMessageDialogBuilder(this, getString(R.string.sure_logout))
        builder.setPositiveButton(R.string.yes, ConfirmClickListener(this))
        builder.setNegativeButton(R.string.cancel, DismissClickListener)
        builder.create().show()
    }
}
