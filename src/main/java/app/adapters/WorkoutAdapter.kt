package app.adapters

import android.app.Activity
import app.util.AppHelper
import com.soltelio.dospinos.Data.Workout

/**
 * The only content card with a subtitle. A workout without a type shows none.
 */
class WorkoutAdapter(activity: Activity, items: ArrayList<Workout>?) : ContentAdapter<Workout>(activity, items) {
    override fun titleOf(item: Workout) = item.title
    override fun imageOf(item: Workout) = item.image
    // The type shows as its section title, as on the detail screen.
    override fun subtitleOf(item: Workout) = item.type?.let { activity.getString(AppHelper.getSectionTitleRes(it)) }
    override fun clickListener(item: Workout) = WorkoutClickListener(this, item)
}
