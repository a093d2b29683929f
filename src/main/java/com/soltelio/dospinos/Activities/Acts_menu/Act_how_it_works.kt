/*
 * Shows the tutorial pages in a ViewPager and fits the header and buttons to the device and to how
 * the screen was opened. onCreate reads the "fromFirstRun" extra before building the views,
 * because that flag decides whether the toolbar or the skip text is hidden. The same flag is used
 * later in onBackPressed. Clicks and page changes are handed to listener objects that each receive
 * this activity.
 */
package com.soltelio.dospinos.Activities.Acts_menu

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import app.client.main.activities.listeners.HowItWorksPageListener
import app.adapters.HowItWorksPagerAdapter
import app.util.AppHelper
import app.util.OrientationActivity
import app.util.getScreenWidth
import app.util.isTablet
import com.soltelio.dospinos.R
import unnamed.HowItWorksClickListener

/**
 * Activity shown while tutorial (How it works) screen is displayed.
 */

class Act_how_it_works : OrientationActivity() {

    /**
     * Set only from the launching intent in onCreate, and false when the extra is absent.
     */
    var fromFirstRun: Boolean = false

    /**
     * Back never just pops this activity: it opens the start screen, or exits through AppExiter
     * when the screen came from the first run.
     */
    override fun onBackPressed() {
        if (!fromFirstRun) {
            AppHelper.openStartScreen(this)
        } else {
            AppExiter.exitApp()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are also passed to AppHelper.handleActivityResult, so the shared result handling
        // runs for this screen too.
        AppHelper.handleActivityResult(this, requestCode, resultCode, data)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_how_it_works)

        // Restore extras.
        if (intent.extras != null) {
            fromFirstRun = intent.getBooleanExtra("fromFirstRun", false)
        }

        // Tablet handling.
        var highTopImage = 0.51
        // The top area is as tall as the screen width times this ratio: a 1080 px wide phone gets
        // 1080 × 0.51 = 550.8, cut to 550 px. A tablet uses its own image, the ratio 0.18, and
        // half the screen width for both skip and next.
        if (isTablet(this)) {
            val topImage = findViewById<ImageView>(R.id.how_it_works_top_image)
            topImage.setImageResource(R.drawable.tutorial_top_tablet)
            highTopImage = 0.18
            val txtSkip = findViewById<AppCompatTextView>(R.id.how_it_works_txt_skip)
            txtSkip.layoutParams.width = getScreenWidth(this).div(2)
            val btnNext = findViewById<AppCompatButton>(R.id.how_it_works_btn_next)
            btnNext.layoutParams.width = getScreenWidth(this).div(2)
        }

        // Resize top layout.
        val topLayout = findViewById<RelativeLayout>(R.id.how_it_works_top_layout)
        topLayout.layoutParams.height = getScreenWidth(this).times(highTopImage).toInt()

        // First time opened?
        when {
            // On first run only the skip text stays visible; otherwise only the toolbar stays
            // visible.
            fromFirstRun -> findViewById<Toolbar>(R.id.how_it_works_toolbar).visibility = View.GONE
            else -> findViewById<AppCompatTextView>(R.id.how_it_works_txt_skip).visibility = View.GONE
        }

        // Setup ViewPager with data.
        val viewPager = findViewById<ViewPager>(R.id.how_it_works_pager) // Reference main ViewPager.
        viewPager.adapter = HowItWorksPagerAdapter(this) // Send Adapter to ViewPager.

        // Set ClickListeners.
        findViewById<AppCompatImageView>(R.id.how_it_works_img_menu).setOnClickListener(HowItWorksClickListener(0, this))
        // The three click targets share one listener class and are told apart by the integer
        // passed in.
        findViewById<AppCompatTextView>(R.id.how_it_works_txt_skip).setOnClickListener(HowItWorksClickListener(1, this))
        findViewById<AppCompatButton>(R.id.how_it_works_btn_next).setOnClickListener(HowItWorksClickListener(2, this))
        findViewById<ViewPager>(R.id.how_it_works_pager).addOnPageChangeListener(HowItWorksPageListener(this))
    }

    override fun onResume() {
        super.onResume()
        // Tracking runs on every resume, not only when the activity is created.
        AppHelper.trackScreen(this, getString(R.string.screen_how_it_works))
    }
}
