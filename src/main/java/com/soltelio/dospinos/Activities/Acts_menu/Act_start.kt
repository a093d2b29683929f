/*
 * Home screen that sizes and animates a central scan button, counts scans, and sends the user to
 * one of four content tabs, the menu, the profile or the scan screen. Clicks on all seven
 * interactive views go through the single onClick, which tells them apart by view id. Opening the
 * scan screen is a two-step permission chain: camera first, then location, continued in
 * onRequestPermissionsResult. On creation the activity either asks for a missing postcode or
 * address or forwards launch extras (block_id, section_id) to a tab and a detail screen. onResume
 * logs the screen and refreshes the scan counter.
 */
package com.soltelio.dospinos.Activities.Acts_menu

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.soltelio.dospinos.Activities.Act_tabs
import com.soltelio.dospinos.Activities.Acts_details.Act_ingredient
import com.soltelio.dospinos.Activities.Acts_details.Act_recepie
import com.soltelio.dospinos.Activities.Acts_details.Act_tip
import com.soltelio.dospinos.Activities.Acts_details.Act_workout
import app.util.AppHelper
import app.util.OrientationActivity
import app.util.getScreenHeight
import app.util.getScreenWidth
import app.util.getWorkoutsBlockId
import app.util.getRecipesBlockId
import app.util.getTipsBlockId
import app.util.getIngredientsBlockId
import app.util.isTablet
import com.soltelio.dospinos.R
import app.dialog.NeedCompleteProfileDialog
import app.ui.touch.PressScaleEffect
import kotlinx.android.synthetic.main.act_start.*

class Act_start : OrientationActivity(), View.OnClickListener {

    override fun onClick(v: View?) {

        val id = v!!.id

        // Each tab branch opens Act_tabs with a cur_tab constant and then finishes this activity,
        // so Back does not return here. overridePendingTransition comes after startActivity and
        // finish so the transition applies to this switch.
        if (id == findViewById<LinearLayout>(R.id.start_tab_recepies).id) {
            val i = Intent(applicationContext, Act_tabs::class.java)
            i.putExtra("cur_tab", Act_tabs.TAB_RECIPES)
            startActivity(i)
            finish()
            overridePendingTransition(R.anim.nothing_bottom_z, R.anim.slide_out_down_activity_top_z)
        }
        if (id == findViewById<LinearLayout>(R.id.start_tab_tips).id) {
            val i = Intent(applicationContext, Act_tabs::class.java)
            i.putExtra("cur_tab", Act_tabs.TAB_FACTS)
            startActivity(i)
            finish()
            overridePendingTransition(R.anim.nothing_bottom_z, R.anim.slide_out_down_activity_top_z)
        }
        if (id == findViewById<LinearLayout>(R.id.start_tab_ingredients).id) {
            val i = Intent(applicationContext, Act_tabs::class.java)
            i.putExtra("cur_tab", Act_tabs.TAB_INGREDIENTS)
            startActivity(i)
            finish()
            overridePendingTransition(R.anim.nothing_bottom_z, R.anim.slide_out_down_activity_top_z)
        }
        if (id == findViewById<LinearLayout>(R.id.start_tab_workout).id) {
            val i = Intent(applicationContext, Act_tabs::class.java)
            i.putExtra("cur_tab", Act_tabs.TAB_WORKOUT)
            startActivity(i)
            finish()
            overridePendingTransition(R.anim.nothing_bottom_z, R.anim.slide_out_down_activity_top_z)
        }


        // The menu opens for a result with request code 2333 and curSection 0. Its result, like
        // the profile's, is handled by AppHelper.handleActivityResult in onActivityResult.
        if (id == findViewById<AppCompatImageView>(R.id.start_img_menu).id) {
            val intent = AppHelper.getMenuIntent(applicationContext)
            intent.putExtra("curSection", 0)
            startActivityForResult(intent, 2333)
            overridePendingTransition(R.anim.slide_in_up, R.anim.do_not_move)
        }
        if (id == findViewById<AppCompatImageView>(R.id.start_img_profile).id) {
            val intent = AppHelper.getProfileIntent(applicationContext)
            startActivityForResult(intent, profileRequestCode)
            overridePendingTransition(R.anim.slide_in_up, R.anim.do_not_move)
        }


        // The scan screen opens only once both camera and fine location are granted. If the camera
        // is missing, only the camera is requested, and location is asked for later from the
        // permission callback.
        if (id == findViewById<AppCompatImageView>(R.id.start_img_scan).id) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), cameraPermissionRequestCode)
            else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) AppHelper.openScanScreen(this)
            else ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), locationPermissionRequestCode)
        }
    }

    // These codes route the answers in onRequestPermissionsResult, so they must stay distinct from
    // each other and from the activity-result codes 2333 and 4231.
    val cameraPermissionRequestCode = 391
    val locationPermissionRequestCode = 883

    // All activity results are passed on to AppHelper whatever the request code, including the
    // menu and profile codes.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppHelper.handleActivityResult(this, requestCode, resultCode, data)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_start)

        // Phone sizing from screen width: at 1080 px the image is 540, the outer layout is 540
        // plus padding_mmlarge, and the counter is 540 / 1.6 = 337.5, truncated to 337 at
        // assignment.
        var widthScanQRImg = getScreenWidth(this) / 2
        var paddingQRImg = widthScanQRImg + resources.getDimensionPixelSize(R.dimen.padding_mmlarge)
        var widthScanText = (getScreenWidth(this) / 2).toDouble() / 1.6

        // Tablets size from screen height instead, with a slower pulse. At 1200 px the image is
        // 400 and the counter is 400 / 2.3 ≈ 173.9, which becomes 173.
        if (isTablet(getApplicationContext())) {

            start_pulsator.setDuration(2500)

            widthScanQRImg = getScreenHeight(this) / 3
            paddingQRImg = widthScanQRImg + resources.getDimensionPixelSize(R.dimen.padding_xmlarge)
            widthScanText = (getScreenHeight(this) / 3).toDouble() / 2.3
        }

        // The outer scan layout is larger than the image by the padding dimension. The counter is
        // square, so width and height get the same value.
        start_img_scan_layout.layoutParams.width = paddingQRImg
        start_img_scan_layout.layoutParams.height = paddingQRImg
        start_img_scan.layoutParams.width = widthScanQRImg
        start_img_scan.layoutParams.height = widthScanQRImg
        start_txt_n_scans.layoutParams.width = widthScanText.toInt()
        start_txt_n_scans.layoutParams.height = widthScanText.toInt()

        start_pulsator.start()



        // The negative top margin pulls the label up by 85% of padding_large; for example, 40 px
        // gives -34. The cast assumes the label sits in a LinearLayout.
        val l = start_txt_txt_scans.layoutParams as LinearLayout.LayoutParams
        l.topMargin = -(resources.getDimensionPixelSize(R.dimen.padding_large) * 0.85).toInt()

        PressScaleEffect(findViewById<AppCompatImageView>(R.id.start_img_scan))

        // Every view registered here is dispatched by id in onClick, so a new clickable view needs
        // both a listener here and a branch there.
        findViewById<AppCompatImageView>(R.id.start_img_menu).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.start_img_profile).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.start_tab_recepies).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.start_tab_tips).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.start_tab_ingredients).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.start_tab_workout).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.start_img_scan).setOnClickListener(this)

        AppHelper.enablePushMessaging(this)

        // create can return null, which is why start is called through a safe call.
        val animationDrawable = AnimatedVectorDrawableCompat.create(this@Act_start, R.drawable.scan_img_animator)
        start_img_scan.setImageDrawable(animationDrawable)
        animationDrawable?.start()

        // A logged-in user with a null postcode or address gets the dialog, and any launch extras
        // are then ignored. A null user skips the dialog and falls through to extra handling.
        val user = AppHelper.getUser(applicationContext,this.getApplication())
        if (user != null && (user!!.postcode == null || user!!.address == null))
        {
            showCompleteProfileDialog()
        }
        else
        {
            // Open the tab (and optionally the section) requested by the launch extras
            val intent = getIntent()
            // block_id and section_id default to -1, meaning absent. A matching block opens its
            // tab, stacks the matching detail screen if a section is given, then finishes. An
            // unrecognised block_id leaves the home screen open.
            if (intent.extras != null) {

                // Example: block_id equal to getTipsBlockId() with section_id 12 starts Act_tabs
                // on TAB_FACTS, then Act_tip with section_id 12 on top, then closes this screen.
                val block_id = getIntent().getLongExtra("block_id", -1.toLong())
                val section_id = getIntent().getLongExtra("section_id", -1.toLong())

                if (block_id != -1.toLong())
                {
                    if (block_id == getRecipesBlockId()) {
                        val i = Intent(applicationContext, Act_tabs::class.java)
                        i.putExtra("cur_tab", Act_tabs.TAB_RECIPES)
                        startActivity(i)

                        if (section_id != -1.toLong()) {
                            val i = Intent(applicationContext, Act_recepie::class.java)
                            i.putExtra("section_id", section_id)
                            startActivity(i)
                        }
                        finish()

                    } else if (block_id == getTipsBlockId()) {
                        val i = Intent(applicationContext, Act_tabs::class.java)
                        i.putExtra("cur_tab", Act_tabs.TAB_FACTS)
                        startActivity(i)

                        if (section_id != -1.toLong()) {
                            val i = Intent(applicationContext, Act_tip::class.java)
                            i.putExtra("section_id", section_id)
                            startActivity(i)
                        }
                        finish()

                    } else if (block_id == getIngredientsBlockId()) {
                        val i = Intent(applicationContext, Act_tabs::class.java)
                        i.putExtra("cur_tab", Act_tabs.TAB_INGREDIENTS)
                        startActivity(i)

                        if (section_id != -1.toLong()) {
                            val i = Intent(applicationContext, Act_ingredient::class.java)
                            i.putExtra("section_id", section_id)
                            startActivity(i)
                        }
                        finish()

                    } else if (block_id == getWorkoutsBlockId()) {
                        val i = Intent(applicationContext, Act_tabs::class.java)
                        i.putExtra("cur_tab", Act_tabs.TAB_WORKOUT)
                        startActivity(i)

                        if (section_id != -1.toLong()) {
                            val i = Intent(applicationContext, Act_workout::class.java)
                            i.putExtra("section_id", section_id)
                            startActivity(i)
                        }
                        finish()
                    }
                }
            }
        }
    }


    // Although it is declared after onCreate, this property is initialised at construction, so it
    // is set before any click reaches onClick.
    val profileRequestCode = 4231

    // Only grantResults[0] is checked. An empty array, which arrives when the request is
    // interrupted, counts as a denial and shows the toast.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == cameraPermissionRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // Camera has just been granted, so this repeats the location step from onClick to
                // continue the chain without another tap.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    AppHelper.openScanScreen(this)
                else
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), locationPermissionRequestCode)
            }
            else
                Toast.makeText(this, getString(R.string.must_accept_camera_permission), Toast.LENGTH_SHORT).show()
        } else if (requestCode == locationPermissionRequestCode)
        {
            // Fine and coarse location are requested together, but only the first entry, fine
            // location, decides whether the scan screen opens.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                AppHelper.openScanScreen(this)
            else
            {
                Toast.makeText(this, getString(R.string.no_position_permission), Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Runs on every return to this screen, so the counter picks up scans made in other screens.
    override fun onResume() {
        super.onResume()

        AppHelper.trackScreen(this, getString(R.string.screen_home))

        updateScanCount()
    }

    fun updateScanCount() {
        // The count is read from AppHelper on each call and shown as plain decimal text.
        val n_scans = AppHelper.getScanCount(applicationContext)
        start_txt_n_scans.setText(n_scans.toString())
    }

    fun showCompleteProfileDialog(){
        // The dialog is shown through the support fragment manager with no tag, so it cannot be
        // found again by tag.
        val completeProfileDialog = NeedCompleteProfileDialog()
        completeProfileDialog.show(this.getSupportFragmentManager(), null)
    }
}
