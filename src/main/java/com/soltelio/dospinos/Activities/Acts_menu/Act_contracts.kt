/*
 * Shows a progress dialog while one CMS section loads by id in onCreate. The activity is its own
 * SectionCallback: success renders the markdown and closes the dialog, and failure shows the error
 * and closes it. Both callbacks stop early once the screen is finishing.
 */
package com.soltelio.dospinos.Activities.Acts_menu

import android.os.Bundle
import android.view.MenuItem
import app.util.AppHelper
import app.util.OrientationActivity
import app.util.ProgressDialog
import app.util.showInfoDialog
import com.soltelio.dospinos.R
import feed.client.core.api.callback.SectionCallback
import feed.client.core.api.model.content.Section
import kotlinx.android.synthetic.main.act_contracts.*
import remote.content.api.client.request.loader.ContentLoader

/**
 * Shows one contract (privacy policy, terms, rules): the CMS section whose id is the "contract_id"
 * extra, its markdown field "content", under the "title" extra. Opened sliding up, so it closes
 * sliding down.
 */
class Act_contracts : OrientationActivity(), SectionCallback {

    lateinit var progressDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_contracts)

        setSupportActionBar(contracts_toolbar)
        supportActionBar?.title = intent.getStringExtra("title")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        progressDialog = ProgressDialog(this)
        // Without a "contract_id" extra, the id passed is -1.
        ContentLoader.loadSection(this, intent.getLongExtra("contract_id", -1), true, this)
        progressDialog.show()
    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so it gets the same slide-down exit as
     * the back key.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        finish()
        // Set straight after finish, this transition keeps the screen underneath still while this
        // one slides out downwards.
        overridePendingTransition(R.anim.do_not_move, R.anim.slide_out_down_activity)
    }

    override fun onSuccess(section: Section, loadId: Long) {
        if (isFinishing) return
        // A missing "content" field renders an empty text rather than failing.
        AppHelper.createMarkwon(this).setMarkdown(contracts_txt_content, section.fields["content"]?.value ?: "")
        progressDialog.dismiss()
    }

    override fun onFailure(errorMessage: String?) {
        if (isFinishing) return
        // A null message shows an empty dialog.
        showInfoDialog(this, errorMessage ?: "")
        progressDialog.dismiss()
    }
}
