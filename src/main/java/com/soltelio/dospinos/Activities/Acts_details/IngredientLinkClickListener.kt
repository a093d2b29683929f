package com.soltelio.dospinos.Activities.Acts_details

import android.view.View
import app.util.openUrlInCustomTab

/**
 * The link button of Act_ingredient: opens the item's link (the button is hidden when there is none).
 */
class IngredientLinkClickListener(val activity: Act_ingredient) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Does nothing when the item is not loaded or has no link.
        activity.ingredient?.link?.let { openUrlInCustomTab(activity, it) }
    }
}
