package app.adapters

import android.view.View

class FragmentClickListener(val host: RecipesFragment) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        // A click reloads the fragment's adapter contents.
        host.adapter.refresh()
    }
}
