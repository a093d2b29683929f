/*
 * Shows recipes as content cards with the item's title and image; RecipeClickListener handles a
 * click.
 */
package app.adapters

import android.app.Activity
import com.soltelio.dospinos.Data.Recepie

class RecipeAdapter(activity: Activity, items: ArrayList<Recepie>) : ContentAdapter<Recepie>(activity, items) {
    override fun titleOf(item: Recepie) = item.title
    override fun imageOf(item: Recepie) = item.image
    override fun clickListener(item: Recepie) = RecipeClickListener(this, item)
}
