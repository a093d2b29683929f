/*
 * Shows tips as content cards titled by their question; a null list shows no rows.
 */
package app.adapters

import android.app.Activity
import com.soltelio.dospinos.Data.Tip

class TipAdapter(activity: Activity, items: ArrayList<Tip>?) : ContentAdapter<Tip>(activity, items) {
    override fun titleOf(item: Tip) = item.question
    override fun imageOf(item: Tip) = item.image
    override fun clickListener(item: Tip) = TipClickListener(this, item)
}
