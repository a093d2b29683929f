/*
 * Shows a tablet menu dialog for switching app section, opening contract pages or logging out.
 * onCreate reads the current section index from the launching intent, wires every entry to the one
 * onClick handler, sizes the card to the screen and bolds the current entry. Picking a different
 * section returns RESULT_OK with a "newSection" extra and finishes, so the caller gets the new
 * index as its activity result. Contract entries start Act_contracts with a contract id and a
 * title. Logout runs through a confirmation dialog, doLogout (LogoutTask plus progress dialog) and
 * doRealLogout (wipes preferences and restarts at login), and pD must already be built in
 * onCreate.
 */
package com.soltelio.dospinos.Activities_tablet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat

import app.tasks.LogoutTask
import app.ui.ConfirmClickListener
import app.ui.DismissClickListener
import app.ui.MenuRequestCallback
import app.util.AppHelper
import app.util.ProgressDialog
import app.util.createMessageDialogBuilder
import app.util.getAndroidId
import app.util.getPreferencesEditor
import app.util.getScreenHeight
import app.util.getScreenWidth
import app.util.getPrivacyPolicyContractId
import app.util.getTermsAndConditionsContractId
import app.util.getRulesContractId

import com.soltelio.dospinos.Activities.Acts_menu.Act_contracts
import com.soltelio.dospinos.Activities.Acts_start.Act_login
import com.soltelio.dospinos.R

import cms.push.unregisterAllTopics

class Act_menu_tablet : AppCompatActivity(), View.OnClickListener {

    /**
     * Section index sent by the caller; onClick uses 0 to 4, and highlightCurrentSection also
     * accepts 5, which bolds the home entry like 0.
     */
    var curSection = 0
    /**
     * Set in onCreate; calling doLogout or doRealLogout before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pD: ProgressDialog

    /**
     * Every exit path goes through here, including section picks, the close icon and logout, so
     * all get the same slide-down exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.do_not_move, R.anim.slide_out_down_activity)
    }

    /**
     * Checks the clicked view's id against each entry in turn, looking every id up anew per click.
     * For example, with curSection 2, tapping FAQ returns newSection 3 and closes, while tapping
     * How it works does nothing and leaves the menu open.
     */
    override fun onClick(v: View?) {
        if (v!!.id == findViewById<AppCompatImageView>(R.id.menu_img_close).id) {
            finish()
        }

        if (v!!.id == findViewById<LinearLayout>(R.id.menu_home_layout).id) {
            // Re-selecting the current section sets no result and keeps the menu open.
            if (curSection != 0) {
                val resultIntent = Intent()
                resultIntent.putExtra("newSection", 0)

                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
        }

        if (v!!.id == findViewById<LinearLayout>(R.id.menu_prizes_layout).id) {
            if (curSection != 1) {
                val resultIntent = Intent()
                resultIntent.putExtra("newSection", 1)

                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
        }
        if (v!!.id == findViewById<LinearLayout>(R.id.menu_how_works_layout).id) {
            if (curSection != 2) {
                val resultIntent = Intent()
                resultIntent.putExtra("newSection", 2)

                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
        }
        if (v!!.id == findViewById<LinearLayout>(R.id.menu_faq_layout).id) {
            if (curSection != 3) {
                val resultIntent = Intent()
                resultIntent.putExtra("newSection", 3)

                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
        }
        if (v!!.id == findViewById<LinearLayout>(R.id.menu_report_problem_layout).id) {
            if (curSection != 4) {
                val resultIntent = Intent()
                resultIntent.putExtra("newSection", 4)

                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
        }
        // Logout asks for confirmation first, as on the phone menu.
        if (v!!.id == findViewById<LinearLayout>(R.id.menu_logout_layout).id) {
            showReallyLogout()
        }

        if (v!!.id == findViewById<LinearLayout>(R.id.menu_privacy_policy_layout).id) {
            // Each contract entry passes two extras to Act_contracts: the id from its helper and a
            // title from a string resource.
            val newAct = Intent(applicationContext, Act_contracts::class.java)

            newAct.putExtra(
                "contract_id",
                getPrivacyPolicyContractId()
            )
            newAct!!.putExtra("title", getString(R.string.privacy_policy))

            startActivity(newAct)
        }

        if (v!!.id == findViewById<LinearLayout>(R.id.menu_terms_and_conditions_layout).id) {
            val newAct = Intent(applicationContext, Act_contracts::class.java)
            newAct!!.putExtra(
                "contract_id",
                getTermsAndConditionsContractId()
            )
            newAct!!.putExtra(
                "title",
                getString(R.string.terms_and_conditions)
            )

            startActivity(newAct)
        }

        // The rules entry opens the promotion rules, contract id 12.
        if (v!!.id == findViewById<LinearLayout>(R.id.menu_rules_layout).id) {
            val newAct = Intent(applicationContext, Act_contracts::class.java)
            newAct!!.putExtra(
                "contract_id",
                getRulesContractId()
            )
            newAct!!.putExtra(
                "title",
                getString(R.string.rules_of_promotion)
            )

            startActivity(newAct)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Tapping outside the card closes the menu without calling setResult, so the caller gets
        // RESULT_CANCELED and no section change.
        setFinishOnTouchOutside(true)

        // A launch with no extras at all closes at once; extras that lack "curSection" fall back
        // to 0 (home).
        if (intent.extras == null) {
            finish()
            return
        }
        curSection = intent.getIntExtra("curSection", 0)

        setContentView(R.layout.act_menu_tablet)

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

        // resize menu to have percentage of screen
        val widthCardPercent = getScreenWidth(this) / 1.5
        val heightCardPercent = getScreenHeight(this) / 1.1

        val cardMenu = findViewById<CardView>(R.id.menu_tablet_card)
        // Worked example: a screen 1920 wide and 1200 high gives a card 1280 wide (1920 / 1.5) and
        // 1090 high (1090.9 cut down by toInt).
        cardMenu.layoutParams.width = widthCardPercent.toInt()
        cardMenu.layoutParams.height = heightCardPercent.toInt()

        // Built after setContentView, so the logout methods can show and dismiss it.
        pD = ProgressDialog(this)

        highlightCurrentSection()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from a contract page, so each return is
        // tracked again.
        AppHelper.trackScreen(this, getString(R.string.screen_menu))
    }

    fun doLogout() {
        // Shows the progress dialog after starting the task; doRealLogout is where it is
        // dismissed.
        LogoutTask(this, MenuRequestCallback(this)).execute()
        pD.show()
    }

    /**
     * Clears local session data but the first-run flag and restarts at the login screen, whatever
     * the outcome of the server-side logout.
     */
    fun doRealLogout() {
        unregisterAllTopics(applicationContext, getAndroidId(applicationContext))
        // Clearing comes first and the first-run flag is written after; in the reverse order
        // clear() would wipe the flag as well.
        getPreferencesEditor(applicationContext)!!.clear().apply()
        getPreferencesEditor(applicationContext)?.putBoolean("property_first_run", false)?.apply()

        val i = Intent(applicationContext, Act_login::class.java)
        // NEW_TASK with CLEAR_TASK drops the whole back stack, so Back from the login screen
        // cannot return to a logged-in screen.
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(i)
        finish()
        pD.dismiss()
    }

    fun showReallyLogout() {
        // Yes hands this activity to ConfirmClickListener; Cancel uses DismissClickListener and
        // leaves the session untouched.
        val builder = createMessageDialogBuilder(this, getString(R.string.sure_logout))
        builder.setPositiveButton(R.string.yes, ConfirmClickListener(this))
        builder.setNegativeButton(R.string.cancel, DismissClickListener)
        builder.create().show()
    }

    fun highlightCurrentSection() {
        // No else branch: an index outside 0 to 5 bolds no entry, and each case changes only the
        // typeface of one text view.
        when (curSection) {
            0 -> {
                val txtHome = findViewById<AppCompatTextView>(R.id.menu_home_txt)
                txtHome.setTypeface(ResourcesCompat.getFont(applicationContext, R.font.font_bold))
            }
            1 -> {
                val txtPrizes = findViewById<AppCompatTextView>(R.id.menu_prizes_txt)
                txtPrizes.setTypeface(ResourcesCompat.getFont(applicationContext, R.font.font_bold))
            }
            2 -> {
                val txtHowWorks = findViewById<AppCompatTextView>(R.id.menu_how_works_txt)
                txtHowWorks.setTypeface(ResourcesCompat.getFont(applicationContext, R.font.font_bold))
            }
            3 -> {
                val txtFaq = findViewById<AppCompatTextView>(R.id.menu_faq_txt)
                txtFaq.setTypeface(ResourcesCompat.getFont(applicationContext, R.font.font_bold))
            }
            4 -> {
                val txtReport = findViewById<AppCompatTextView>(R.id.menu_report_problem_txt)
                txtReport.setTypeface(ResourcesCompat.getFont(applicationContext, R.font.font_bold))
            }
            5 -> {
                val txtHome = findViewById<AppCompatTextView>(R.id.menu_home_txt)
                txtHome.setTypeface(ResourcesCompat.getFont(applicationContext, R.font.font_bold))
            }
        }
    }
}
