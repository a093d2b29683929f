/*
 * Shows one ingredient's detail screen: its title, an image loaded with Glide, markdown content
 * and an optional link button. onCreate takes the ingredient from the "ingredient" extra. If that
 * extra is absent, it requests the section given by "section_id" through ContentLoader, passing a
 * callback that holds this activity, and shows the progress dialog. updateUI fills the views and
 * only then makes the content layout visible, so it needs ingredient to be set first. The header
 * is sized to the screen on phones, while on tablets the top gradient is hidden.
 */
package com.soltelio.dospinos.Activities.Acts_details

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import app.util.AppHelper
import app.util.OrientationActivity
import app.util.ProgressDialog
import app.util.getActionBarHeight
import app.util.getScreenWidth
import app.util.getStatusBarHeight
import app.util.isTablet
import com.soltelio.dospinos.Data.Ingredient
import com.soltelio.dospinos.R
import remote.content.api.client.request.loader.ContentLoader
import kotlinx.android.synthetic.main.act_ingredient.*

class Act_ingredient : OrientationActivity() {
    lateinit var pD: ProgressDialog
    var ingredient: Ingredient? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without extras there is neither an ingredient nor a section id, so the activity closes
        // before any layout is inflated.
        if (intent.extras == null) {
            finish()
            return
        }

        if (intent.extras.containsKey("ingredient")) {
            ingredient = intent.getSerializableExtra("ingredient") as Ingredient
        }
        setContentView(R.layout.act_ingredient)


        if (!isTablet(this)) {
            val width = getScreenWidth(this)
            // On phones the arc header is square: a screen 1080 px wide gives a header 1080 px
            // tall.
            ingredient_arc_layout.layoutParams.height = width
            // The gradient spans the action bar, the status bar and a large padding, for example
            // 168 + 72 + 48 = 288 px.
            val height = getActionBarHeight(this) + getStatusBarHeight(this) + resources.getDimensionPixelSize(R.dimen.padding_large)
            ingredient_gradient_top.layoutParams.height = height
        } else {
            ingredient_gradient_top.visibility= View.GONE
        }


        //Appbar/Toolbar + statusbar separate
        val vLp = ingredient_toolbar.layoutParams as RelativeLayout.LayoutParams
        // A top margin equal to the status bar height places the toolbar below the status bar
        // instead of under it.
        vLp.setMargins(0, getStatusBarHeight(applicationContext), 0, 0)

        ingredient_btn_link.setOnClickListener(IngredientLinkClickListener(this))

        // The dialog is created before either branch because getIngredient calls pD.show(), and a
        // lateinit read before assignment throws.
        pD = ProgressDialog(this)
        if (ingredient != null) {
            updateUI()
        } else {
            // When no section id was passed, -1 is handed to the loader unchanged.
            val sectionId = intent.getLongExtra("section_id", -1)
            getIngredient(sectionId)
        }

        setSupportActionBar(ingredient_toolbar)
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
        AppHelper.trackScreen(this, getString(R.string.screen_ingredient))
    }

    fun updateUI() {
        ingredient_txt_title.text = ingredient?.title

        Glide.with(this).load(ingredient?.image).into(ingredient_image)
        // The !! throws if content is null, so updateUI needs both the ingredient and its content
        // to be non-null.
        AppHelper
            .createMarkwon(this)
            .setMarkdown(ingredient_txt_content, ingredient?.content!!)

        // A missing or empty link hides both the button and its spacer; otherwise both keep the
        // visibility set in the layout.
        if (ingredient?.link == null || ingredient?.link!!.isEmpty()) {
            ingredient_space_btn.visibility = View.GONE
            ingredient_btn_link.visibility = View.GONE
        }

        //Show
        ingredient_layout.visibility = View.VISIBLE
    }

    fun getIngredient(section_id: Long) {
        // The callback receives this activity instance, and the dialog is shown right after the
        // request is issued.
        ContentLoader.loadSection(applicationContext, section_id, true, IngredientLoadCallback(this))

        pD.show()
    }

}
