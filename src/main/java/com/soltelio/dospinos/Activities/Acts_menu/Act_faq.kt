/*
 * Loads every section of the FAQ block once in onCreate, behind a progress dialog. As its own
 * DataCallback, the activity joins those sections into a single markdown text for faq_txt_content.
 * The menu icon opens the menu for a result, which AppHelper.handleActivityResult processes. Back
 * goes to the start screen instead of the previous activity.
 */
package com.soltelio.dospinos.Activities.Acts_menu

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.util.AppHelper
import app.util.OrientationActivity
import app.util.ProgressDialog
import app.util.getFaqBlockId
import app.util.showInfoDialog
import com.soltelio.dospinos.R
import feed.client.core.api.callback.DataCallback
import feed.client.core.api.model.RequestInfo
import feed.client.core.api.model.content.Section
import kotlinx.android.synthetic.main.act_faq.*
import remote.content.api.client.request.loader.ContentLoader

/**
 * Menu section 3: the questions and answers of CMS block 605 (fields "question" and "answer"),
 * shown as one markdown text.
 */
class Act_faq : OrientationActivity(), DataCallback, View.OnClickListener {

    lateinit var progressDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_faq)
        faq_img_menu.setOnClickListener(this)

        progressDialog = ProgressDialog(this)
        // The dialog stays up until onSuccess or onFailure dismisses it; both skip the dismissal
        // if the screen is already finishing.
        ContentLoader.load(this, getFaqBlockId(), null, true, this)
        progressDialog.show()
    }

    // The menu icon: the menu opens on section 3 and its result comes back with request 2333.
    override fun onClick(view: View?) {
        startActivityForResult(AppHelper.getMenuIntent(applicationContext).putExtra("curSection", 3), 2333)
        overridePendingTransition(R.anim.slide_in_up, R.anim.do_not_move)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result, including the menu's, goes to the shared AppHelper handler.
        AppHelper.handleActivityResult(this, requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back leaves for the start screen whatever lies below in the stack.
        AppHelper.openStartScreen(this)
    }

    override fun onSuccess(data: ArrayList<Section>?, loadId: Long, requestInfo: RequestInfo?) {
        if (isFinishing) return
        // Each question becomes a heading (styled by ActivityMarkwonPlugin) above its answer.
        val text = data.orEmpty().joinToString("\n\n") {
            "## " + (it.fields["question"]?.value ?: "") + "\n\n" + (it.fields["answer"]?.value ?: "")
        }
        // For two sections (Q1/A1, Q2/A2) the text is "## Q1\n\nA1\n\n## Q2\n\nA2". A null list
        // gives an empty text, and a missing field leaves an empty heading or answer.
        AppHelper.createMarkwon(this).setMarkdown(faq_txt_content, text)
        progressDialog.dismiss()
    }

    override fun onFailure(errorMessage: String?) {
        if (isFinishing) return
        // A null message shows an empty dialog.
        showInfoDialog(this, errorMessage ?: "")
        progressDialog.dismiss()
    }
}
