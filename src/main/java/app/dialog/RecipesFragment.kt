/*
 * Shows a list of recipes in a swipe-to-refresh recycler view, filled from the shared DataCache or
 * downloaded through ContentLoader. onViewCreated configures the list and fills it right away when
 * the cache already holds recipes. onResume then starts a download only if the recipes field is
 * still null. The loader reports back to onSuccess, which parses, caches and shows the list, or to
 * onFailure, which shows the error. Both then clear the spinner and the refresh indicator.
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
import app.adapters.RecipeAdapter
import app.util.DataCache
import app.util.getRecipesBlockId
import app.util.isTablet
import app.util.showInfoDialog
import app.util.toRecipes
import com.soltelio.dospinos.Data.Recepie
import com.soltelio.dospinos.R
import feed.client.core.api.callback.DataCallback
import feed.client.core.api.model.RequestInfo
import feed.client.core.api.model.content.Section
import kotlinx.android.synthetic.main.frag_list.*
import remote.content.api.client.request.loader.ContentLoader
import java.util.ArrayList

class RecipesFragment : Fragment(), DataCallback, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Null means not loaded yet and triggers the download in onResume. It is filled from DataCache
     * or from onSuccess.
     */
    var recipes: ArrayList<Recepie>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.frag_list, container, false)
    }

    override fun onResume() {
        super.onResume()
        /* Load the recipes only if they are not loaded yet */
        if (recipes == null) {
            // This fragment is the callback, so onSuccess or onFailure later stops the spinner
            // started here.
            ContentLoader.load(activity!!, getRecipesBlockId(), null, true, this)
            list_pbar.spin()
            list_pbar.setVisibility(View.VISIBLE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        /* Setup the recycler view */
        with(view) {
            /* Setup refresh layout */
            list_srl.setColorSchemeResources(R.color.colorAccent)
            list_srl.setOnRefreshListener(this@RecipesFragment)
            list_rview.setHasFixedSize(true)

            /* Set the layout manager */
            activity!!.let {
                if (isTablet(it)) {
                    // Tablets use a two-column grid here, not the three columns of the ingredients
                    // list; other devices get a single vertical list.
                    list_rview.layoutManager = GridLayoutManager(it, 2)
                } else {
                    list_rview.layoutManager = LinearLayoutManager(it)
                }

                /* Load the animation */
                list_rview.layoutAnimation = AnimationUtils.loadLayoutAnimation(it, R.anim.layout_animation_fall_down)
            }
        }

        /* Cache hit */
        if (DataCache.getInstance()?.recipes != null) {
            // Since onViewCreated runs before onResume, a cache hit here keeps onResume from
            // loading again.
            recipes = DataCache.getInstance()?.recipes
            showRecipes()
            list_pbar.stopSpinning()
            list_pbar.setVisibility(View.INVISIBLE)
        }
    }

    /**
     * A non-null list, even an empty one, gets a fresh adapter and shows or hides the no-elements
     * view. Null only shows that view.
     */
    fun showRecipes() {

        recipes?.let {
            /* Show the no items view only when the list is empty */
            if (it.isEmpty()) {
                list_no_elements.visibility = View.VISIBLE
            } else {
                list_no_elements.visibility = View.GONE
            }

            /* Set the adapter */
            list_rview.adapter = RecipeAdapter(activity!!, it)
            // Each new adapter replays the fall-down layout animation.
            list_rview.scheduleLayoutAnimation()
        } ?: run {
            list_no_elements.visibility = View.VISIBLE
        }

    }

    /**
     * The progress bar is not shown here, since the swipe layout already displays its refresh
     * indicator.
     */
    override fun onRefresh() {
        /* Download the recipes */
        ContentLoader.load(activity!!, getRecipesBlockId(), null, true, this)
    }

    override fun onFailure(err: String?) {

        /* Ignore call if this is already detached */
        if (isHidden || isRemoving || isDetached || activity == null) {
            // Answers that arrive once the fragment is hidden, being removed or without an
            // activity are dropped without touching the views.
            return
        }

        // After the error dialog, both indicators are cleared so neither a swipe refresh nor the
        // first load keeps spinning.
        showInfoDialog(activity!!, err!!)
        list_srl.isRefreshing = false
        list_pbar.stopSpinning()
        list_pbar.setVisibility(View.INVISIBLE)
    }

    override fun onSuccess(sections: ArrayList<Section>?, id: Long, dbUtils: RequestInfo?) {

        if (isHidden || isRemoving || isDetached || activity == null) {
            return
        }

        // Storing the parsed list in DataCache lets a new RecipesFragment skip the download
        // through its cache check in onViewCreated.
        recipes = sections!!.toRecipes()

        /* Cache the recipes */
        DataCache.getInstance()?.recipes = recipes

        /* Update the UI */
        showRecipes()
        // Both the swipe refresh and the first load end here, so both indicators are reset.
        list_srl.isRefreshing = false
        list_pbar.stopSpinning()
        list_pbar.setVisibility(View.INVISIBLE)
    }

}
