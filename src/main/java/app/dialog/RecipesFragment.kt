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
import app.util.getValue598
import app.util.isTablet
import app.util.showInfoDialog
import app.util.toRecipes
import com.soltelio.dospinos.Data.Recepie
import com.soltelio.dospinos.R
import g.g.a.a.c.l.Z
import h.a.a.b.b.c_2
import kotlinx.android.synthetic.main.frag_list.*
import java.util.ArrayList

/**
 * Same flow as IngredientsFragment but for recipes, with a two-column grid on tablets instead of
 * three.
 */
class RecipesFragment : Fragment(), c_2, SwipeRefreshLayout.OnRefreshListener {

    var recipes: ArrayList<Recepie>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.frag_list, container, false)
    }

    override fun onResume() {
        super.onResume()
        /* Load the recipes only if they are not loaded yet */
        if (recipes == null) {
            // onViewCreated runs before onResume, so a cached list is already in recipes and no
            // download starts; only a null list triggers a request.
            Z.a(activity!!, getValue598().toLong(), null, true, this)
            list_pbar.c()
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
                if (it.isTablet()) {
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
            recipes = DataCache.getInstance()?.recipes
            showRecipes()
            list_pbar.d()
            list_pbar.setVisibility(View.INVISIBLE)
        }
    }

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
            list_rview.scheduleLayoutAnimation()
        } ?: run {
            // A list that never loaded shows the same empty view as an empty one.
            list_no_elements.visibility = View.VISIBLE
        }

    }

    override fun onRefresh() {
        /* Download the recipes */
        Z.a(activity!!, getValue598().toLong(), null, true, this)
    }

    override fun d(err: String?) {

        /* Ignore call if this is already detached */
        if (isHidden || isRemoving || isDetached || activity == null) {
            return
        }

        // The non-null assertion throws if the error message is null.
        activity!!.showInfoDialog(err!!)
        list_srl.isRefreshing = false
        list_pbar.d()
        list_pbar.setVisibility(View.INVISIBLE)
    }

    override fun a(sections: ArrayList<h.a.a.b.d.d.a_2>?, id: Long, dbUtils: h.a.a.b.d.a_2?) {

        // Results arriving after the fragment left the screen are dropped, as their views may be
        // gone.
        if (isHidden || isRemoving || isDetached || activity == null) {
            return
        }

        // The non-null assertion throws if sections is null.
        recipes = toRecipes(sections!!)

        /* Cache the recipes */
        DataCache.getInstance()?.recipes = recipes

        /* Update the UI */
        showRecipes()
        list_srl.isRefreshing = false
        list_pbar.d()
        list_pbar.setVisibility(View.INVISIBLE)
    }

}
