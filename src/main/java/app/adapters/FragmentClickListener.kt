/*
 * On click, tells the host fragment's list adapter, when one is set, to rebind all its rows.
 */
package app.adapters

import android.view.View
import app.dialog.RecipesFragment
import kotlinx.android.synthetic.main.frag_list.*

class FragmentClickListener(val host: RecipesFragment) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        host.list_rview.adapter?.notifyDataSetChanged()
    }
}
