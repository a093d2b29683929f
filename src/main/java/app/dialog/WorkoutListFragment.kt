/*
 * Shows workouts in a swipe-to-refresh list, reading them from DataCache when available and
 * otherwise loading them through ContentLoader, with this fragment receiving the result. The cache
 * check in onViewCreated comes before onStart, which loads only while the field is still null. A
 * successful load writes the converted workouts to the field and the cache and redraws the list. A
 * failure shows the error and stops the indicators without touching stored data.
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
import app.adapters.WorkoutAdapter
import app.util.DataCache
import app.util.getWorkoutsBlockId
import app.util.isTablet
import app.util.showInfoDialog
import app.util.toWorkouts
import com.soltelio.dospinos.Data.Workout
import com.soltelio.dospinos.R
import feed.client.core.api.callback.DataCallback
import feed.client.core.api.model.RequestInfo
import feed.client.core.api.model.content.Section
import kotlinx.android.synthetic.main.frag_list.*
import remote.content.api.client.request.loader.ContentLoader

class WorkoutListFragment : Fragment(),
        DataCallback,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Null marks "not loaded yet" and triggers the load in onStart, while an empty list is a
     * finished load with no items.
     */
    private var workouts: ArrayList<Workout>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.frag_list, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        list_srl.setColorSchemeResources(R.color.colorAccent)
        list_srl.setOnRefreshListener(this)

        list_rview.setHasFixedSize(true)
        // Three columns on tablets; one column elsewhere.
        if (isTablet(activity!!)) {
            list_rview.layoutManager = GridLayoutManager(activity, 3)
        } else {
            list_rview.layoutManager = LinearLayoutManager(activity)
        }

        val animation = AnimationUtils.loadLayoutAnimation(activity, R.anim.layout_animation_fall_down)
        list_rview.layoutAnimation = animation

        // Load workouts if existing
        val cache = DataCache.getInstance()
        // The spinner is stopped here because onStart will not start a load once the field is set.
        if (cache?.workouts != null) {
            workouts = DataCache.getInstance()?.workouts
            updateWorkoutList()
            list_pbar.stopSpinning()
            list_pbar.visibility = View.INVISIBLE
        }
    }

    override fun onStart() {
        super.onStart()
        if (workouts == null) {
            ContentLoader.load(activity!!, getWorkoutsBlockId(), null, true, this)
            list_pbar.spin()
            list_pbar.visibility = View.VISIBLE
        }
    }

    override fun onSuccess(data: ArrayList<Section>?, loadId: Long, requestInfo: RequestInfo?) {
        // Callbacks arriving while the fragment is detached, being removed or hidden are ignored,
        // leaving the field, the cache and the indicators unchanged.
        if (!isDetached && !isRemoving && !isHidden && activity != null) {
            workouts = data!!.toWorkouts()
            DataCache.getInstance()?.workouts = workouts
            updateWorkoutList()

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
     * Reloads without showing the spinner, since the swipe layout shows its own indicator until a
     * callback resets isRefreshing.
     */
    override fun onRefresh() {
        ContentLoader.load(activity!!, getWorkoutsBlockId(), null, true, this)
    }

    /**
     * A null list shows the empty label without an adapter. An empty list shows the label but
     * still sets a new WorkoutAdapter, and a non-empty one hides it. Each call creates a new
     * adapter and restarts the layout animation.
     */
    fun updateWorkoutList() {
        if (workouts != null) {
            if (workouts!!.isEmpty()) {
                list_no_elements.visibility = View.VISIBLE
            } else {
                list_no_elements.visibility = View.GONE
            }
            list_rview.adapter = WorkoutAdapter(activity!!, workouts)
            list_rview.scheduleLayoutAnimation()
        } else {
            list_no_elements.visibility = View.VISIBLE
        }
    }
}
