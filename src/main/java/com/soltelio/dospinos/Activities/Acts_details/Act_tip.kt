/*
 * Shows one Tip, taken from the launching intent's "tip" extra or, failing that, loaded by section
 * id through ContentLoader with a TipLoadCallback while the progress dialog is shown. onCreate
 * sizes the header, wires the link button and action bar, then either binds at once with updateUI
 * or calls getTip. The progress dialog is created before that branch, because getTip shows it
 * right away.
 */
package com.soltelio.dospinos.Activities.Acts_details

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import app.util.AppHelper
import app.util.OrientationActivity
import app.util.ProgressDialog
import app.util.getActionBarHeight
import app.util.getScreenWidth
import app.util.getStatusBarHeight
import app.util.isTablet
import com.soltelio.dospinos.Data.Tip
import com.soltelio.dospinos.R
import remote.content.api.client.request.loader.ContentLoader

class Act_tip: OrientationActivity() {


    /**
     * Set from the intent or later by loading; updateUI dereferences it with !!, so it must be
     * non-null before that call.
     */
    var tip: Tip?=null
    private lateinit var pD: ProgressDialog

    /**
     * Exposes the private dialog to code outside this class.
     */
    fun getPD():ProgressDialog {
        return pD
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent
        // With no extras there is neither a tip nor a section id, so the screen closes before any
        // layout is inflated.
        if (extras.extras == null) {
            finish()
            return
        }
        if (intent.extras!!.containsKey("tip")) {
            tip = intent.getSerializableExtra("tip") as Tip
        }

        // Set the view
        setContentView(R.layout.act_tip)

        // On phones the arc header becomes square, its height equal to the screen width. The top
        // gradient spans action bar, status bar and a large padding, e.g. 168 + 72 + 48 = 288
        // pixels. On tablets the gradient is hidden.
        if (!isTablet(this)) {
            val screenWidth = getScreenWidth(this)
            val arcLayout = findViewById<View>(R.id.tip_arc_layout)
            arcLayout.layoutParams.height = screenWidth
            val actionBarHeight = getActionBarHeight(this)
            val statusBarHeight = getStatusBarHeight(this)
            val padding = resources.getDimensionPixelSize(R.dimen.padding_large)
            val height = actionBarHeight + statusBarHeight + padding

            val gradient = findViewById<View>(R.id.tip_gradient_top)
            gradient.layoutParams.height = height
        } else {
            val gradient = findViewById<View>(R.id.tip_gradient_top)
            gradient.visibility = View.GONE
        }

        // Sets up the padding properly
        val toolbar = findViewById<View>(R.id.tip_toolbar) as Toolbar
        // The cast requires the toolbar's parent to be a RelativeLayout; the top margin moves the
        // toolbar below the status bar.
        val lp = toolbar.layoutParams as RelativeLayout.LayoutParams
        lp.setMargins(0, getStatusBarHeight(applicationContext), 0, 0)

        val btnLink = findViewById<View>(R.id.tip_btn_link) as AppCompatButton
        btnLink.setOnClickListener(TipLinkListener(this))

        pD = ProgressDialog(this)
        // Update the UI if present
        if (tip != null) {
            updateUI()
        } else {
            // If "section_id" is absent, the default -1 goes to the loader.
            getTip(extras.getLongExtra("section_id", -1))
        }

        // Set action bar
        setSupportActionBar(findViewById<View>(R.id.tip_toolbar) as Toolbar)
        val ab = supportActionBar
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.back_arrow)
        }
        if (ab != null) ab.setDisplayHomeAsUpEnabled(true)
        if (ab != null) ab.setDisplayShowHomeEnabled(true)
        if (ab != null) ab.setDisplayShowTitleEnabled(false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow closes this screen; returning true marks the event handled.
            android.R.id.home -> {
                finish()
                return true
            }
            else -> {}
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        AppHelper.trackScreen(this, getString(R.string.screen_tip))
    }


    fun updateUI(){
        val txttip = findViewById<View>(R.id.tip_txt_question) as AppCompatTextView
        txttip.text = tip!!.question

        // Load image
        val glide = Glide.with(this)
        glide.load(tip!!.image).into(findViewById<View>(R.id.tip_image) as ImageView)
        // Setup markdown text
        val markDown = AppHelper.createMarkwon(this)
        val content = findViewById<View>(R.id.tip_txt_answer) as AppCompatTextView
        // Throws if the answer is null.
        markDown.setMarkdown(content, tip!!.answer!!)


        // A null or empty link hides both the button and its spacer, so no gap is left.
        if (tip!!.link == null || tip!!.link!!.isEmpty()) {
            findViewById<View>(R.id.tip_space_btn).visibility = View.GONE
            val button = findViewById<View>(R.id.tip_btn_link) as AppCompatButton
            button.visibility = View.GONE
        }

        findViewById<View>(R.id.tip_layout).visibility = View.VISIBLE
    }

    fun getTip(section_id: Long){
        // The loader gets the application context and a callback holding this activity.
        ContentLoader.loadSection(applicationContext, section_id, true, TipLoadCallback(this))
        pD.show()
    }
}
