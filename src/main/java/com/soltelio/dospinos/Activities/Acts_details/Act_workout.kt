package com.soltelio.dospinos.Activities.Acts_details

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import c.a.a.a.a_2
import c.b.a.b_2
import com.soltelio.dospinos.CC.AppHelper
import com.soltelio.dospinos.CC.DPActivity
import com.soltelio.dospinos.CC.MaterialProgressDialog
import com.soltelio.dospinos.CC.ScreenHelper
import com.soltelio.dospinos.Data.Workout
import com.soltelio.dospinos.R
import g.g.a.a.c.l.Z

/**
 * Detail screen for one workout, which comes either serialized in the "workout" extra or is loaded
 * by section id when that extra is absent.
 */
class Act_workout : DPActivity() {

    private lateinit var pD: MaterialProgressDialog
    var workout: Workout? = null

    fun getPD(): MaterialProgressDialog {
        return pD
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = intent
        // Without any extras there is neither a workout nor a section id, so the screen closes
        // before setContentView.
        if (intent.extras == null) {
            finish()
            return
        }
        if (this.intent.extras!!.containsKey("workout")) {
            workout = this.intent.getSerializableExtra("workout") as Workout
        }
        // Set the view
        setContentView(R.layout.act_workout)

        // Phones get a square arc area sized to the screen width, and a top gradient spanning the
        // action bar, status bar and large padding. Tablets hide the gradient entirely.
        if (!ScreenHelper.isTablet(this)) {
            val screenWidth = ScreenHelper.getScreenWidth(this)
            val arcLayout = findViewById<View>(R.id.workout_arc_layout)
            arcLayout.layoutParams.height = screenWidth
            val actionBarHeight = ScreenHelper.getActionBarHeight(this)
            val statusBarHeight = ScreenHelper.getStatusBarHeight(this)
            val padding = this.resources.getDimensionPixelSize(R.dimen.padding_large)
            val height = actionBarHeight + statusBarHeight + padding

            val gradient = findViewById<View>(R.id.workout_gradient_top) as View
            gradient.layoutParams.height = height
        } else {
            val gradient = findViewById<View>(R.id.workout_gradient_top) as View
            gradient.visibility = View.GONE
        }

        // Sets up the padding properly
        val toolbar = findViewById<View>(R.id.workout_toolbar) as Toolbar
        val lp = toolbar.layoutParams as RelativeLayout.LayoutParams
        // Top margin equals the status bar height, so the toolbar sits below it.
        lp.setMargins(0, ScreenHelper.getStatusBarHeight(this.applicationContext), 0, 0)

        val btnLink = findViewById<View>(R.id.workout_btn_link) as AppCompatButton
        btnLink.setOnClickListener(WorkoutLinkListener(this))

        // Must be assigned before getWorkout, which shows the dialog immediately.
        pD = MaterialProgressDialog(this)
        // Update the UI if present
        if (workout != null) {
            updateUI()
        } else {
            // When "section_id" is missing, -1 is requested.
            getWorkout(intent.getLongExtra("section_id", -1))
        }

        // Set action bar
        a(findViewById<View>(R.id.workout_toolbar) as Toolbar)
        val ab = q()
        ab?.a(R.drawable.back_arrow)
        ab?.e(true)
        ab?.c(true)
        ab?.d(false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        a_2.b(this, R.string.screen_workout, "getString(R.string.screen_workout)", this)
    }

    /**
     * Assumes workout is set and that type and description are non-null; the !! operators throw
     * otherwise.
     */
    fun updateUI() {
        (findViewById<View>(R.id.workout_txt_title) as AppCompatTextView).setText(workout!!.title)

        val type = findViewById<View>(R.id.workout_txt_type) as AppCompatTextView
        type.setText(AppHelper.getSectionTitleRes(workout!!.type!!))

        val glide = b_2.a(this)
        glide.a(workout!!.image).a(findViewById<View>(R.id.workout_image) as ImageView)

        val markDown = AppHelper.createMarkwon(this)
        val content = findViewById<View>(R.id.workout_txt_content) as AppCompatTextView
        markDown.a(content, workout!!.description!!)



        // A null or empty link hides the link button together with its spacer.
        if (workout!!.link == null || workout!!.link!!.isEmpty()) {
            findViewById<View>(R.id.workout_space_btn).visibility = View.GONE
            (findViewById<View>(R.id.workout_btn_link) as AppCompatButton).visibility = View.GONE
        }

        // The layout stays hidden until it is populated.
        findViewById<View>(R.id.workout_layout).visibility = View.VISIBLE
    }

    fun getWorkout(section_id: Long) {
        Z.a(applicationContext, section_id, true, WorkoutLoadCallback(this))
        pD.show()
    }
}
