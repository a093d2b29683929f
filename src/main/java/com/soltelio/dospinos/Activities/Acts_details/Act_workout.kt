/*
 * Shows one Workout, taken from the "workout" intent extra or, when that is absent, loaded by
 * section id through ContentLoader with a WorkoutLoadCallback. onCreate sizes the header for
 * phones, offsets the toolbar, wires the link button and creates the progress dialog before
 * choosing between updateUI and getWorkout. updateUI needs workout set and fills title, type
 * label, image, markdown description and the optional link button, revealing the content container
 * last.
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
import com.soltelio.dospinos.Data.Workout
import com.soltelio.dospinos.R
import remote.content.api.client.request.loader.ContentLoader

class Act_workout : OrientationActivity() {

    private lateinit var pD: ProgressDialog
    /**
     * Filled from the intent or by loading; every read in updateUI uses !!, so it must be non-null
     * by then.
     */
    var workout: Workout? = null

    fun getPD(): ProgressDialog {
        return pD
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = intent
        // No extras means nothing to show or load, so the activity finishes before setContentView.
        if (intent.extras == null) {
            finish()
            return
        }
        if (this.intent.extras!!.containsKey("workout")) {
            workout = this.intent.getSerializableExtra("workout") as Workout
        }
        // Set the view
        setContentView(R.layout.act_workout)

        // Phones get a square arc header (height = screen width) and a gradient covering status
        // bar, action bar and padding, e.g. 72 + 168 + 48 = 288 pixels; tablets hide the gradient.
        if (!isTablet(this)) {
            val screenWidth = getScreenWidth(this)
            val arcLayout = findViewById<View>(R.id.workout_arc_layout)
            arcLayout.layoutParams.height = screenWidth
            val actionBarHeight = getActionBarHeight(this)
            val statusBarHeight = getStatusBarHeight(this)
            val padding = this.resources.getDimensionPixelSize(R.dimen.padding_large)
            val height = actionBarHeight + statusBarHeight + padding

            val gradient = findViewById<View>(R.id.workout_gradient_top)
            gradient.layoutParams.height = height
        } else {
            val gradient = findViewById<View>(R.id.workout_gradient_top)
            gradient.visibility = View.GONE
        }

        // Sets up the padding properly
        val toolbar = findViewById<View>(R.id.workout_toolbar) as Toolbar
        // The cast assumes a RelativeLayout parent; the status bar height as top margin keeps the
        // toolbar from sitting under it.
        val lp = toolbar.layoutParams as RelativeLayout.LayoutParams
        lp.setMargins(0, getStatusBarHeight(this.applicationContext), 0, 0)

        val btnLink = findViewById<View>(R.id.workout_btn_link) as AppCompatButton
        btnLink.setOnClickListener(WorkoutLinkListener(this))

        // pD is lateinit and getWorkout shows it immediately, so this must run before the branch
        // below.
        pD = ProgressDialog(this)
        // Update the UI if present
        if (workout != null) {
            updateUI()
        } else {
            // A missing "section_id" extra yields -1 here.
            getWorkout(intent.getLongExtra("section_id", -1))
        }

        // Set action bar
        setSupportActionBar(findViewById<View>(R.id.workout_toolbar) as Toolbar)
        val ab = supportActionBar
        // The safe calls skip all setup when no support action bar exists.
        ab?.setHomeAsUpIndicator(R.drawable.back_arrow)
        ab?.setDisplayHomeAsUpEnabled(true)
        ab?.setDisplayShowHomeEnabled(true)
        ab?.setDisplayShowTitleEnabled(false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up closes the activity instead of navigating to a parent; returning true consumes
            // the event.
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
        // Runs on every resume, so each return to this screen is tracked again.
        AppHelper.trackScreen(this, getString(R.string.screen_workout))
    }

    fun updateUI() {
        (findViewById<View>(R.id.workout_txt_title) as AppCompatTextView).setText(workout!!.title)

        val type = findViewById<View>(R.id.workout_txt_type) as AppCompatTextView
        // The type must be non-null; it is mapped to a string resource for the label.
        type.setText(AppHelper.getSectionTitleRes(workout!!.type!!))

        val glide = Glide.with(this)
        glide.load(workout!!.image).into(findViewById<View>(R.id.workout_image) as ImageView)

        val markDown = AppHelper.createMarkwon(this)
        val content = findViewById<View>(R.id.workout_txt_content) as AppCompatTextView
        // A null description throws here.
        markDown.setMarkdown(content, workout!!.description!!)



        // Null or empty links hide the button and its spacer together.
        if (workout!!.link == null || workout!!.link!!.isEmpty()) {
            findViewById<View>(R.id.workout_space_btn).visibility = View.GONE
            (findViewById<View>(R.id.workout_btn_link) as AppCompatButton).visibility = View.GONE
        }

        // Made visible only after every field is bound.
        findViewById<View>(R.id.workout_layout).visibility = View.VISIBLE
    }

    fun getWorkout(section_id: Long) {
        // The callback receives this activity; the dialog is shown after the request is started.
        ContentLoader.loadSection(applicationContext, section_id, true, WorkoutLoadCallback(this))
        pD.show()
    }
}
