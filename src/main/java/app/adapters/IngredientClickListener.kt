/*
 * On click, starts the ingredient detail screen from the host adapter's activity, passing the
 * bound ingredient under the "ingredient" extra key.
 */
package app.adapters

import android.content.Intent
import android.view.View
import com.soltelio.dospinos.Activities.Acts_details.Act_ingredient
import com.soltelio.dospinos.Data.Ingredient

class IngredientClickListener(val host: IngredientAdapter, val ingredient: Ingredient) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        val intent = Intent(host.activity, Act_ingredient::class.java)
        intent.putExtra("ingredient", ingredient)
        host.activity.startActivity(intent)
    }
}
