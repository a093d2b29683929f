/*
 * On click, starts the recipe detail screen from the host adapter's activity, carrying the bound
 * recipe under the "recepie" extra key.
 */
package app.adapters

import android.content.Intent
import android.view.View
import com.soltelio.dospinos.Activities.Acts_details.Act_recepie
import com.soltelio.dospinos.Data.Recepie

class RecipeClickListener(val host: RecipeAdapter, val recipe: Recepie) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        val intent = Intent(host.activity, Act_recepie::class.java)
        intent.putExtra("recepie", recipe)
        host.activity.startActivity(intent)
    }
}
