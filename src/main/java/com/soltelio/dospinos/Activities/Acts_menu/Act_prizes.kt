/*
 * Loads the user's won prizes and available prizes and shows them in two tabs, "Won" and
 * "Catalogue". While both lists are empty, onResume starts LoadProfileTask and shows a progress
 * dialog. The task reports back through ListUpdateCallback: updateLists stores the lists and
 * builds the tabs, while showMessage shows the error, and each of them dismisses the dialog. The
 * "showExit" extra turns the menu icon into a tinted back arrow, preselects the catalogue tab and
 * makes back exit the app. selectTab and unselectTab highlight a tab by changing the alpha of its
 * custom text.
 */
package com.soltelio.dospinos.Activities.Acts_menu

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.client.main.activities.listeners.PrizesMenuClickListener
import app.client.main.activities.listeners.PrizesTabSelectedListener
import app.adapters.TabPagerAdapter
import app.util.AppHelper
import app.util.OrientationActivity
import app.util.ProgressDialog
import app.base.callbacks.ListUpdateCallback
import app.util.showInfoDialog
import app.data.Article
import app.tasks.LoadProfileTask
import com.google.android.material.tabs.TabLayout
import com.soltelio.dospinos.R

/**
 * Activity that shows the user all prizes available and won by the user.
 */
class Act_prizes : OrientationActivity(), ListUpdateCallback {

    /**
     * Read from the launching intent; false when the extra is missing.
     */
    var showExit: Boolean = false
    /**
     * Created in onCreate, which runs before onResume and before any callback from the load task
     * can use it.
     */
    lateinit var pD: ProgressDialog // Progress dialog shown while prizes load.

    /**
     * Empty lists mean "not loaded yet" to onResume, so a load that returns two empty lists is run
     * again on the next resume.
     */
    var prizesAvailable: ArrayList<Article> = ArrayList()
    var prizesWon: ArrayList<Article> = ArrayList()


    override fun onBackPressed() {
        if (showExit) {
            AppExiter.exitApp()
        } else {
            AppHelper.openStartScreen(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppHelper.handleActivityResult(this, requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_prizes)

        // Read extras.
        if (intent.extras != null) {
            showExit = intent.getBooleanExtra("showExit", false)
        }

        // Menu button setup.
        findViewById<AppCompatImageView>(R.id.prizes_img_menu).setOnClickListener(PrizesMenuClickListener(this))
        if (showExit) {
            // MULTIPLY tints the icon with colorAccent. The filter stays on the view after the
            // image is swapped, so the back arrow keeps the tint.
            findViewById<AppCompatImageView>(R.id.prizes_img_menu).setColorFilter(ContextCompat.getColor(applicationContext, R.color.colorAccent), PorterDuff.Mode.MULTIPLY)
            findViewById<AppCompatImageView>(R.id.prizes_img_menu).setImageResource(R.drawable.back_arrow)
        }

        // Setup progress dialog.
        pD = ProgressDialog(this)
    }

    override fun onResume() {
        super.onResume()
        AppHelper.trackScreen(this, getString(R.string.screen_prizes))

        // Loading runs only while both lists are empty, so returning to the screen after a
        // successful load does not fetch again.
        if (prizesAvailable.isEmpty() && prizesWon.isEmpty()) {
            LoadProfileTask(this, this).execute() // Run AsyncTask.
            pD.show()
        }
    }

    override fun showMessage(error: String) {
        // If a result arrives while the activity is finishing, it is ignored and no dialog is
        // shown on a closing window.
        if (!isFinishing) {
            showInfoDialog(this, error)
            pD.dismiss()
        }
    }

    override fun updateLists(prizesWon: ArrayList<Article>, prizesAvailable: ArrayList<Article>) {
        if (!isFinishing) {
            // The callback gives the won list first and the available list second, which is the
            // reverse of the field order here.
            this.prizesAvailable = prizesAvailable
            this.prizesWon = prizesWon
            setupTabs(showExit)
            pD.dismiss()
        }
    }

    fun setupTabs(showExit: Boolean) {
        // A new adapter is built on each call and replaces any adapter the pager already has.
        val adapter = TabPagerAdapter(supportFragmentManager)
        adapter.firstPageItems = prizesWon
        adapter.secondPageItems = prizesAvailable
        val pager = findViewById<ViewPager>(R.id.prizes_pager)
        pager.adapter = adapter
        // setupWithViewPager creates one tab per adapter page, so the getTabAt(0) and getTabAt(1)
        // calls below rely on the adapter having at least two pages, and the !! throws if it does
        // not.
        findViewById<TabLayout>(R.id.prizes_tablayout).setupWithViewPager(pager)

        // Add tab selection listener.
        findViewById<TabLayout>(R.id.prizes_tablayout).addOnTabSelectedListener(PrizesTabSelectedListener(this))

        // Customize the design of the tabs.
        // Get custom Layout >> custom TextView >> set text and alpha >> make reference to selected TAB >> return layout to that tab.

        // "Won" tab.
        val wonLayout = LayoutInflater.from(this).inflate(R.layout.tab_custom, null) as RelativeLayout
        // Each tab gets its own inflated tab_custom layout, because one view cannot be the custom
        // view of two tabs.
        val wonText = wonLayout.findViewById<TextView>(R.id.txt_tab_name)
        wonText.setText(R.string.won)
        // With showExit the catalogue tab is selected below, so the won text starts faded.
        if (showExit) wonText.alpha = 0.3f
        val wonTab = (findViewById<TabLayout>(R.id.prizes_tablayout).getTabAt(0))!!
        wonTab.setCustomView(wonLayout)

        // "Catalogue" tab.
        val catalogueLayout = LayoutInflater.from(this).inflate(R.layout.tab_custom, null) as RelativeLayout
        val catalogueText = catalogueLayout.findViewById<TextView>(R.id.txt_tab_name)
        catalogueText.setText(R.string.catalogue)
        if (showExit) catalogueText.alpha = 0.25f
        else catalogueText.alpha = 0.25f
        val catalogueTab = (findViewById<TabLayout>(R.id.prizes_tablayout).getTabAt(1))!!
        catalogueTab.setCustomView(catalogueLayout)
        // With showExit the catalogue tab starts selected instead of the first tab.
        if (showExit) findViewById<TabLayout>(R.id.prizes_tablayout).getTabAt(1)?.select()
    }

    fun selectTab(tab: TabLayout.Tab) {
        // customView may be null, and then nothing is changed.
        val layout = tab.customView as RelativeLayout?
        val text = layout?.findViewById<TextView>(R.id.txt_tab_name)
        text?.alpha = 1.0f
    }

    fun unselectTab(tab: TabLayout.Tab) {
        val layout = tab.customView as RelativeLayout?
        val text = layout?.findViewById<TextView>(R.id.txt_tab_name)
        // 0.25 matches the faded alpha given to the catalogue text in setupTabs.
        text?.alpha = 0.25f
    }

}
