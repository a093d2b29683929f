/*
 * Shows a tabbed screen that swaps one of four list fragments into a single container, under a
 * bottom bar with a scan button and menu and profile icons. onCreate closes the activity if the
 * launch intent has no extras. Otherwise it reads the starting tab, routes every click to onClick,
 * calls setFragment and slides the bars in. A tab click changes curTab, and setFragment then
 * redraws the title, highlights the tab, swaps the fragment and reports the screen. Scanning needs
 * camera and then location permission, and onRequestPermissionsResult picks up the chain after
 * each system prompt.
 */
package com.soltelio.dospinos.Activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.soltelio.dospinos.R
import app.dialog.IngredientsFragment
import app.dialog.RecipesFragment
import app.dialog.TipListFragment
import app.dialog.WorkoutListFragment
import app.ui.HideTabsAnimationListener
import app.ui.ShowTabsAnimationListener
import app.ui.touch.PressScaleEffect
import app.util.AppHelper
import app.util.OrientationActivity
import app.util.isTablet

class Act_tabs : OrientationActivity(), View.OnClickListener {

	companion object {

		/**
		 * Tab indices; curTab always holds one of these, and setFragment and setScreenName
		 * dispatch on it, so any other value matches no branch and changes nothing.
		 */
		val TAB_RECIPES = 0
        val TAB_FACTS = 1
		val TAB_INGREDIENTS = 2
		val TAB_WORKOUT = 3
	}

	/**
	 * Starts on recipes but is overwritten in onCreate from the "cur_tab" extra.
	 */
	var curTab = TAB_RECIPES

	/**
	 * Request code for the profile screen; its result reaches AppHelper through onActivityResult
	 * like every other result.
	 */
	val REQ_PROFILE = 4231

	/**
	 * These codes tell onRequestPermissionsResult which of the two chained prompts it is
	 * answering.
	 */
	val REQ_PERMISSION_CAMERA = 311
	val REQ_PERMISSION_LOCATION = 828


	/**
	 * One Animation object drives both the bar and the FAB so they move together. Both listeners
	 * are attached, but only the animation that is started fires its listener.
	 */
	fun bottomBarAnim(show: Boolean) {
		val slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_in_up)
		val slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_out_down)
		slideUp.setAnimationListener(ShowTabsAnimationListener(this))
		slideDown.setAnimationListener(HideTabsAnimationListener(this))
		if ( show ) {
			findViewById<BottomAppBar>(R.id.tabs_bottom_bar).startAnimation(slideUp)
			findViewById<FloatingActionButton>(R.id.tabs_fab_scan).startAnimation(slideUp)
		}
		else {
			findViewById<BottomAppBar>(R.id.tabs_bottom_bar).startAnimation(slideDown)
			findViewById<FloatingActionButton>(R.id.tabs_fab_scan).startAnimation(slideDown)
		}
	}

	// Back slides the bars out; HideTabsAnimationListener then returns to the start screen.
	override fun onBackPressed() {
		bottomBarAnim(false)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		// Receives every result, both REQ_PROFILE and the menu's 2333, so AppHelper must tell them
		// apart by requestCode.
		AppHelper.handleActivityResult(this, requestCode, resultCode, data)
	}

	override fun onClick(view: View?) {
		// Every listener registered in onCreate routes here. Each branch compares the clicked
		// view's id with the id looked up by the same R.id constant, and at most one branch
		// matches.
		if (view!!.id == findViewById<LinearLayout>(R.id.tabs_tab_recepies).id) {
			if ( curTab != TAB_RECIPES ) {
				curTab = TAB_RECIPES
				setFragment()
			}
		}
		if (view.id == findViewById<LinearLayout>(R.id.tabs_tab_facts).id) {
			if ( curTab != TAB_FACTS ) {
				curTab = TAB_FACTS
				setFragment()
			}
		}
		if (view.id == findViewById<LinearLayout>(R.id.tabs_tab_ingredients).id) {
			if ( curTab != TAB_INGREDIENTS ) {
				curTab = TAB_INGREDIENTS
				setFragment()
			}
		}
		if (view.id == findViewById<LinearLayout>(R.id.tabs_tab_workout).id) {
			if ( curTab != TAB_WORKOUT ) {
				curTab = TAB_WORKOUT
				setFragment()
			}
		}
		// Camera is checked first, then location, and only when both are granted does the scan
		// open. For example, with camera granted and location not, the location prompt goes out
		// with code 828, and a grant there opens the scan from onRequestPermissionsResult.
		if (view.id == findViewById<FloatingActionButton>(R.id.tabs_fab_scan).id) {
			if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(
					this,
					arrayOf(Manifest.permission.CAMERA),
					REQ_PERMISSION_CAMERA
				)
			}
			else {
				if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(
						this,
						arrayOf(
							Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.ACCESS_COARSE_LOCATION
						),
						REQ_PERMISSION_LOCATION)
				}
				else {
					AppHelper.openScanScreen(this)
				}
			}
		}
		if (view.id == findViewById<AppCompatImageView>(R.id.tabs_img_menu).id) {
			// The menu opens with "curSection" set to 5 and request code 2333; it slides up over
			// this activity, which stays put.
			startActivityForResult(AppHelper.getMenuIntent(applicationContext).apply { this.putExtra("curSection", 5) }, 2333)
			overridePendingTransition( R.anim.slide_in_up, R.anim.do_not_move )
		}
		if (view.id == findViewById<AppCompatImageView>(R.id.tabs_img_profile).id) {
			startActivityForResult(AppHelper.getProfileIntent(applicationContext), REQ_PROFILE)
			overridePendingTransition( R.anim.slide_in_up, R.anim.do_not_move )
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Returning here skips setContentView, so no view lookup below runs on an intent without
		// extras.
		if ( intent.extras == null ) {
			finish()
			return
		}

		// A missing key falls back to recipes.
		curTab = intent.getIntExtra("cur_tab", TAB_RECIPES)

		setContentView(R.layout.act_tabs)

		findViewById<LinearLayout>(R.id.tabs_tab_recepies).setOnClickListener(this)
		findViewById<LinearLayout>(R.id.tabs_tab_facts).setOnClickListener(this)
		findViewById<LinearLayout>(R.id.tabs_tab_ingredients).setOnClickListener(this)
		findViewById<LinearLayout>(R.id.tabs_tab_workout).setOnClickListener(this)
		findViewById<FloatingActionButton>(R.id.tabs_fab_scan).setOnClickListener(this)

		findViewById<AppCompatImageView>(R.id.tabs_img_menu).setOnClickListener(this)
		findViewById<AppCompatImageView>(R.id.tabs_img_profile).setOnClickListener(this)

		PressScaleEffect(findViewById<FloatingActionButton>(R.id.tabs_fab_scan))

		// create can return null, hence the safe call on start below.
		val animatedScan = when (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			true -> AnimatedVectorDrawableCompat.create(this, R.drawable.scan_img_animator)
			else -> AnimatedVectorDrawableCompat.create(this, R.drawable.scan_img_animator)
		}
		findViewById<FloatingActionButton>(R.id.tabs_fab_scan).setImageDrawable(animatedScan)
		animatedScan?.start()

		// The fragment and title are in place before the bars start sliding in.
		setFragment()

		bottomBarAnim(true)

	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
		when ( requestCode ) {

			REQ_PERMISSION_CAMERA -> {
				// grantResults can be empty if the prompt was interrupted, and that is treated as
				// a denial. Only index 0 is read.
				if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(
							this, arrayOf(
								Manifest.permission.ACCESS_FINE_LOCATION,
								Manifest.permission.ACCESS_COARSE_LOCATION
							), REQ_PERMISSION_LOCATION)
					}
					else {
						AppHelper.openScanScreen(this)
					}
				}
				else {
					Toast.makeText(this, getString(R.string.must_accept_camera_permission), Toast.LENGTH_SHORT).show()
				}
			}

			REQ_PERMISSION_LOCATION -> {
				// Index 0 is ACCESS_FINE_LOCATION, the first entry of the requested array, so a
				// coarse-only grant still counts as a denial.
				if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					AppHelper.openScanScreen(this)
				}
				else {
					Toast.makeText(this, getString(R.string.no_position_permission), Toast.LENGTH_SHORT).show()
				}
			}

		}

	}

	override fun onResume() {
		super.onResume()

		// Reporting here as well as in setFragment means that coming back to this screen reports
		// the current tab again.
		setScreenName()
	}

	fun show( visible: Boolean ) {
 
	}

	/**
	 * Dims all four tabs to 20% opacity; setFragment then raises only the selected tab to full
	 * opacity.
	 */
	fun clearAll() {
		findViewById<LinearLayout>(R.id.tabs_tab_recepies).alpha = 0.2F
		findViewById<LinearLayout>(R.id.tabs_tab_facts).alpha = 0.2F
		findViewById<LinearLayout>(R.id.tabs_tab_ingredients).alpha = 0.2F
		findViewById<LinearLayout>(R.id.tabs_tab_workout).alpha = 0.2F
	}

	/**
	 * Each call builds a new fragment instance with replace, so the previous tab's fragment is
	 * removed rather than kept.
	 */
	fun setFragment() {
		clearAll()
		val transaction = supportFragmentManager.beginTransaction()
		if ( curTab == TAB_RECIPES ) {
			if ( ! isTablet(this)) {
				// On phones the title is set to 90% of txt_normal's pixel size; for example, 40 px
				// becomes 36.0 px. On tablets the title size is left as it is.
				findViewById<AppCompatTextView>(R.id.tabs_txt_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, (this.resources.getDimensionPixelSize(R.dimen.txt_normal) * 0.90).toFloat())
			}
			findViewById<AppCompatTextView>(R.id.tabs_txt_title).apply {
				this.text = getString(R.string.recepies)
			}
			findViewById<LinearLayout>(R.id.tabs_tab_recepies).alpha = 1F
			transaction.replace(findViewById<FrameLayout>(R.id.home_container).id, RecipesFragment())
		}
		else if ( curTab == TAB_FACTS ) {
			if ( ! isTablet(this)) {
				findViewById<AppCompatTextView>(R.id.tabs_txt_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, (this.resources.getDimensionPixelSize(R.dimen.txt_normal) * 0.90).toFloat())
			}
			findViewById<AppCompatTextView>(R.id.tabs_txt_title).apply {
				this.text = getString(R.string.facts)
			}
			findViewById<LinearLayout>(R.id.tabs_tab_facts).alpha = 1F
			transaction.replace(findViewById<FrameLayout>(R.id.home_container).id, TipListFragment())
		}
		else if ( curTab == TAB_INGREDIENTS ) {
			if ( ! isTablet(this)) {
				findViewById<AppCompatTextView>(R.id.tabs_txt_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, (this.resources.getDimensionPixelSize(R.dimen.txt_normal) * 0.90).toFloat())
			}
			findViewById<AppCompatTextView>(R.id.tabs_txt_title).apply {
				this.text = getString(R.string.ingredients)
			}
			findViewById<LinearLayout>(R.id.tabs_tab_ingredients).alpha = 1F
			transaction.replace(findViewById<FrameLayout>(R.id.home_container).id, IngredientsFragment())
		}
		else if ( curTab == TAB_WORKOUT ) {
			if ( ! isTablet(this)) {
				findViewById<AppCompatTextView>(R.id.tabs_txt_title).setTextSize(TypedValue.COMPLEX_UNIT_PX, (this.resources.getDimensionPixelSize(R.dimen.txt_normal) * 0.90).toFloat())
			}
			findViewById<AppCompatTextView>(R.id.tabs_txt_title).apply {
				this.text = getString(R.string.workout)
			}
			findViewById<LinearLayout>(R.id.tabs_tab_workout).alpha = 1F
			transaction.replace(findViewById<FrameLayout>(R.id.home_container).id, WorkoutListFragment())
		}

		// Tracking runs before commit, and commit only schedules the swap, so the event is sent
		// before the new fragment is attached.
		setScreenName()

		transaction.commit()

	}

	/**
	 * Maps curTab to an analytics screen name; an unknown value sends nothing.
	 */
	fun setScreenName() {
		if ( curTab == TAB_RECIPES ) {
			AppHelper.trackScreen(this, getString(R.string.screen_recepies))
		}
		else if ( curTab == TAB_FACTS ) {
			AppHelper.trackScreen(this, getString(R.string.screen_tips))
		}
		else if ( curTab == TAB_INGREDIENTS ) {
			AppHelper.trackScreen(this, getString(R.string.screen_ingredients))
		}
		else if ( curTab == TAB_WORKOUT ) {
			AppHelper.trackScreen(this, getString(R.string.screen_workouts))
		}
	}

}
