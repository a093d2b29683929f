/*
 * On click, starts the workout detail screen from the host adapter's activity, with the bound
 * workout under the "workout" extra key.
 */
package app.adapters

import android.content.Intent
import android.view.View
import com.soltelio.dospinos.Activities.Acts_details.Act_workout
import com.soltelio.dospinos.Data.Workout

class WorkoutClickListener(val host: WorkoutAdapter, val workout: Workout) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        val intent = Intent(host.activity, Act_workout::class.java)
        intent.putExtra("workout", workout)
        host.activity.startActivity(intent)
    }
}
