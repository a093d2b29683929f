/*
 * Together with FemaleCheckListener, keeps at most one gender box checked: checking male clears
 * female.
 */
package app.ui

import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatCheckBox
import com.soltelio.dospinos.Activities.Act_edit_profile
import com.soltelio.dospinos.R

class MaleCheckListener(val activity: Act_edit_profile) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

        // Unchecking does nothing, so both boxes can end up clear.
        if (isChecked) {
            val female = activity.findViewById<AppCompatCheckBox>(R.id.edit_profile_check_female)
            female.isChecked = false
        }
    }
}
