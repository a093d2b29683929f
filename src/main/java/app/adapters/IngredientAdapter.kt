/*
 * Shows ingredients as content cards with the item's title and image; IngredientClickListener
 * handles a click.
 */
package app.adapters

import android.app.Activity
import com.soltelio.dospinos.Data.Ingredient

class IngredientAdapter(activity: Activity, items: ArrayList<Ingredient>) : ContentAdapter<Ingredient>(activity, items) {
    override fun titleOf(item: Ingredient) = item.title
    override fun imageOf(item: Ingredient) = item.image
    override fun clickListener(item: Ingredient) = IngredientClickListener(this, item)
}
