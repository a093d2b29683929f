/*
 * Shows a recipe detail screen: its title, an image loaded with Glide, markdown ingredients and
 * preparation, and a row of characteristic tiles. onCreate takes the recipe from the "recepie"
 * extra. If that extra is absent, it requests the section given by "section_id" through
 * ContentLoader with a callback that holds this activity, and shows the progress dialog. updateUI
 * fills the views, builds the tiles through setCharacteristicsLayout and then reveals the content
 * layout, so recepie must be set before it runs. Header sizing follows the same phone and tablet
 * split as the toolbar margin logic.
 */
package com.soltelio.dospinos.Activities.Acts_details

import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import app.util.AppHelper
import app.util.OrientationActivity
import app.util.ProgressDialog
import app.util.getActionBarHeight
import app.util.getScreenWidth
import app.util.getStatusBarHeight
import app.util.isTablet
import com.soltelio.dospinos.Data.Recepie
import com.soltelio.dospinos.R
import remote.content.api.client.request.loader.ContentLoader
import kotlinx.android.synthetic.main.act_recepie.*

class Act_recepie : OrientationActivity() {
    lateinit var pD: ProgressDialog
    var recepie: Recepie? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no extras there is nothing to show or load, so the activity closes before inflating
        // its layout.
        if (intent.extras == null) {
            finish()
            return
        }

        if (intent.extras.containsKey("recepie")) {
            recepie = intent.getSerializableExtra("recepie") as Recepie
        }
        setContentView(R.layout.act_recepie)

        if (!isTablet(this)) {
            val width = getScreenWidth(this)
            // Phones get a square header whose height equals the screen width, for example 1080 ×
            // 1080 px.
            recepie_arc_layout.layoutParams.height = width
            // The gradient height adds the action bar, the status bar and a large padding, for
            // example 168 + 72 + 48 = 288 px.
            val height = getActionBarHeight(this) + getStatusBarHeight(this) + resources.getDimensionPixelSize(R.dimen.padding_large)
            recepie_gradient_top.layoutParams.height = height
        } else {
            recepie_gradient_top.visibility= View.GONE
        }

        //Appbar/Toolbar + statusbar separate
        val vLp = recepie_toolbar.layoutParams as RelativeLayout.LayoutParams
        // This shifts the toolbar down by the status bar height so it sits below the status bar.
        vLp.setMargins(0, getStatusBarHeight(applicationContext), 0, 0)


        // The dialog must exist before getRecepie runs, because getRecepie calls pD.show() on this
        // lateinit field.
        pD = ProgressDialog(this)
        if (recepie != null) {
            updateUI()
        } else {
            // A missing section id reaches the loader as -1.
            val sectionId = intent.getLongExtra("section_id", -1)
            getRecepie(sectionId)
        }

        setSupportActionBar(recepie_toolbar)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.back_arrow)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        AppHelper.trackScreen(this, getString(R.string.screen_recepie))
    }

    // Adds one tile per characteristic to recepie_layout_characteristics. Width 0 with weight 1
    // splits the row evenly, so three tiles each take a third. Only tiles before the last get an
    // end margin, which leaves gaps between tiles but none after the last one.
    fun setCharacteristicsLayout() {
        val paramsLast = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // A single paramsOther instance is shared by every tile except the last.
        val paramsOther = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        paramsOther.marginEnd = resources.getDimensionPixelSize(R.dimen.padding_x_small)

        paramsOther.weight = 1f
        paramsLast.weight = 1f

        // The !! throws if recepie is null, and an empty characteristics list adds no tiles.
        for (i in 0 until recepie!!.characteristics.size) {
            val typedValue = recepie!!.characteristics[i]
            // The view is inflated without a parent, so the layout's root params are not applied;
            // params are assigned below instead.
            val v = layoutInflater.inflate(R.layout.layout_characteristic_detail, null)

            val layout = v.findViewById<LinearLayout>(R.id.characteristic_layout)
            val txtValue = v.findViewById<AppCompatTextView>(R.id.characteristic_txt_value)
            val txtType = v.findViewById<AppCompatTextView>(R.id.characteristic_txt_name)

            //Check if it is tablet
            if(isTablet(applicationContext)){
                //Make this text bigger
                txtType.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.txt_mid).toFloat())
            }

            // The tile background is chosen from the characteristic's type by AppHelper.
            layout.setBackgroundResource(AppHelper.getCharacteristicBackground(typedValue.type))
            txtValue.text = typedValue.value
            txtType.text = typedValue.key

            //If last margin end = 0 / else margin end = padding_x_small
            if (i == recepie!!.characteristics.size - 1) {
                // With three characteristics, i = 0 and i = 1 get paramsOther and i = 2 gets
                // paramsLast.
                v.layoutParams = paramsLast
            } else {
                v.layoutParams = paramsOther
            }
            //Add layout to the characteristics layout
            recepie_layout_characteristics.addView(v)
        }
    }

    fun updateUI() {
        recepie_txt_title.text = recepie!!.title
        setCharacteristicsLayout()

        Glide.with(this).load(recepie!!.image).into(recepie_image)

        AppHelper
            .createMarkwon(this)
            .setMarkdown(recepie_txt_ingredients_and_recepie, recepie!!.ingredients_preparation!!)

        //Show
        recepie_layout.visibility = View.VISIBLE
    }

    fun getRecepie(section_id: Long) {
        // The callback is given this activity, and the dialog appears as soon as the request is
        // issued.
        ContentLoader.loadSection(applicationContext, section_id, true, RecepieLoadCallback(this))

        pD.show()
    }

}
