/*
 * Shows a list of ingredients in a swipe-to-refresh recycler view, filled from the shared
 * DataCache or downloaded through ContentLoader. onViewCreated sets up the list and, on a cache
 * hit, fills it at once. onResume runs after that and starts a download only while the ingredients
 * field is still null. ContentLoader answers through onSuccess or onFailure with this fragment as
 * the callback, and onSuccess writes the result back to DataCache so later instances skip the
 * download.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapters.IngredientAdapter
import app.util.DataCache
import app.util.getIngredientsBlockId
import app.util.isTablet
import app.util.showInfoDialog
import app.util.toIngredients
import com.soltelio.dospinos.Data.Ingredient
import com.soltelio.dospinos.R
import feed.client.core.api.callback.DataCallback
import feed.client.core.api.model.RequestInfo
import feed.client.core.api.model.content.Section
import kotlinx.android.synthetic.main.frag_list.*
import remote.content.api.client.request.loader.ContentLoader
import java.util.ArrayList

class IngredientsFragment : Fragment(), DataCallback, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Null means nothing has been loaded yet, and onResume downloads only in that state. It is set
     * either from DataCache in onViewCreated or from the parsed result in onSuccess.
     */
    var ingredients: ArrayList<Ingredient>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.frag_list, container, false)
    }

    override fun onResume() {
        super.onResume()
        /* Load the ingredients only if they are not loaded yet */
        if (ingredients == null) {
            // The fragment passes itself as the DataCallback, so the result comes back through
            // onSuccess or onFailure, which both stop this spinner.
            ContentLoader.load(activity!!, getIngredientsBlockId(), null, true, this)
            list_pbar.spin()
            list_pbar.setVisibility(View.VISIBLE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        /* Setup the recycler view */
        with(view) {
            /* Setup refresh layout */
            list_srl.setColorSchemeResources(R.color.colorAccent)
            list_srl.setOnRefreshListener(this@IngredientsFragment)
            list_rview.setHasFixedSize(true)

            /* Set the layout manager */
            activity!!.let {
                // On tablets the list becomes a three-column grid; on other devices it is a single
                // vertical list.
                if(isTablet(it)) {
                    list_rview.layoutManager = GridLayoutManager(it, 3)
                } else {
                    list_rview.layoutManager = LinearLayoutManager(it)
                }

                /* Load the animation */
                list_rview.layoutAnimation = AnimationUtils.loadLayoutAnimation(it, R.anim.layout_animation_fall_down)
            }
        }

        /* Cache hit */
        if (DataCache.getInstance()?.ingredients != null) {
            // onViewCreated runs before onResume, so setting the field here makes onResume skip
            // the network load entirely.
            ingredients = DataCache.getInstance()?.ingredients
            showIngredients()
            list_pbar.stopSpinning()
            list_pbar.setVisibility(View.INVISIBLE)
        }

    }

    /**
     * A null list shows only the no-elements view and leaves any existing adapter in place. A
     * non-null list, even an empty one, gets a new adapter.
     */
    fun showIngredients() {
        ingredients?.let {
            /* Show the no items view only when the list is empty */
            if (it.isEmpty()) {
                list_no_elements.visibility = View.VISIBLE
            } else {
                list_no_elements.visibility = View.GONE
            }

            /* Set the adapter */
            list_rview.adapter = IngredientAdapter(activity!!, it)
            // A new adapter is set on every call, so the fall-down animation is scheduled again on
            // each refresh.
            list_rview.scheduleLayoutAnimation()
        } ?: run {
            list_no_elements.visibility = View.VISIBLE
        }

    }

    /**
     * Unlike onResume, this leaves the progress bar alone, because the swipe layout shows its own
     * indicator while refreshing.
     */
    override fun onRefresh() {
        /* Download the ingredients */
        ContentLoader.load(activity!!, getIngredientsBlockId(), null, true, this)
    }

    override fun onSuccess(sections: ArrayList<Section>?, id: Long, dbUtils: RequestInfo?) {

        // The answer can arrive after the fragment is hidden, being removed or detached. In those
        // cases nothing is parsed, cached or shown.
        if (isHidden || isRemoving || isDetached || activity == null) {
            return
        }

        ingredients = sections!!.toIngredients()

        /* Cache the ingredients */
        DataCache.getInstance()?.ingredients = ingredients

        /* Update the UI */
        showIngredients()
        // Both the swipe refresh and the first load end here, so both indicators are cleared on
        // success and in onFailure on error.
        list_srl.isRefreshing = false
        list_pbar.stopSpinning()
        list_pbar.setVisibility(View.INVISIBLE)
    }

    override fun onFailure(err: String?) {

        /* Ignore call if this is already detached */
        if (isHidden || isRemoving || isDetached || activity == null) {
            return
        }

        // The error text is shown in a dialog, and then both loading indicators are cleared, the
        // same as in onSuccess.
        showInfoDialog(activity!!, err!!)
        list_srl.isRefreshing = false
        list_pbar.stopSpinning()
        list_pbar.setVisibility(View.INVISIBLE)
    }

}
