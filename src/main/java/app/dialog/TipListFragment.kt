/*
 * Shows tips in a swipe-to-refresh list, taken from DataCache when present and otherwise requested
 * through ContentLoader with this fragment as the callback. onViewCreated runs before onStart, so
 * a cached list makes onStart skip the load. onSuccess stores the parsed tips in both the field
 * and the cache and then rebuilds the list, while onFailure only shows the message and resets the
 * indicators.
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
import app.adapters.TipAdapter
import app.util.DataCache
import app.util.getTipsBlockId
import app.util.isTablet
import app.util.showInfoDialog
import app.util.toTips
import com.soltelio.dospinos.Data.Tip
import com.soltelio.dospinos.R
import feed.client.core.api.callback.DataCallback
import feed.client.core.api.model.RequestInfo
import feed.client.core.api.model.content.Section
import kotlinx.android.synthetic.main.frag_list.*
import remote.content.api.client.request.loader.ContentLoader

class TipListFragment : Fragment(),
        DataCallback,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Null means nothing is loaded yet, which is what onStart checks before requesting data; an
     * empty list is a loaded result with no entries.
     */
    private var tips: ArrayList<Tip>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.frag_list, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        list_srl.setColorSchemeResources(R.color.colorAccent)
        list_srl.setOnRefreshListener(this)

        list_rview.setHasFixedSize(true)
        // Tablets get a three-column grid, and other devices a single column.
        if (isTablet(activity!!)) {
            list_rview.layoutManager = GridLayoutManager(activity, 3)
        } else {
            list_rview.layoutManager = LinearLayoutManager(activity)
        }

        val animation = AnimationUtils.loadLayoutAnimation(activity, R.anim.layout_animation_fall_down)
        list_rview.layoutAnimation = animation

        val cache = DataCache.getInstance()
        // Filling tips here, before onStart runs, is what prevents a second load when the cache
        // already holds data.
        if (cache?.tips != null) {
            tips = DataCache.getInstance()?.tips
            updateTipList()
            list_pbar.stopSpinning()
            list_pbar.visibility = View.INVISIBLE
        }
    }

    override fun onStart() {
        super.onStart()
        if (tips == null) {
            ContentLoader.load(activity!!, getTipsBlockId(), null, true, this)
            list_pbar.spin()
            list_pbar.visibility = View.VISIBLE
        }
    }

    override fun onSuccess(data: ArrayList<Section>?, loadId: Long, requestInfo: RequestInfo?) {
        // A result that arrives while the fragment is detached, being removed or hidden is
        // dropped, so neither the field nor the cache changes.
        if (!isDetached && !isRemoving && !isHidden && activity != null) {
            tips = data!!.toTips()
            DataCache.getInstance()?.tips = tips
            updateTipList()

            list_srl.isRefreshing = false
            list_pbar.stopSpinning()
            list_pbar.visibility = View.INVISIBLE
        }
    }

    override fun onFailure(errorMessage: String?) {
        if (!isDetached && !isRemoving && !isHidden && activity != null) {
            showInfoDialog(activity!!, errorMessage!!)
            list_srl.isRefreshing = false
            list_pbar.stopSpinning()
            list_pbar.visibility = View.INVISIBLE
        }
    }

    /**
     * Only the swipe indicator shows progress here; either callback clears it.
     */
    override fun onRefresh() {
        ContentLoader.load(activity!!, getTipsBlockId(), null, true, this)
    }

    /**
     * Null shows the empty label with no adapter, an empty list shows the label and still installs
     * one, and any other list hides the label. Each call replays the fall-down animation.
     */
    fun updateTipList(){
        if (tips != null) {
            if (tips!!.isEmpty()) {
                list_no_elements.visibility = View.VISIBLE
            } else {
                list_no_elements.visibility = View.GONE
            }
            list_rview.adapter = TipAdapter(activity!!, tips)
            list_rview.scheduleLayoutAnimation()
        } else {
            list_no_elements.visibility = View.VISIBLE
        }
    }
}
