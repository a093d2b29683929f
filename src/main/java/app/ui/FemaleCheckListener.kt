/*
 * Together with MaleCheckListener, keeps at most one gender box checked: checking female clears
 * male.
 */
package app.ui

import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatCheckBox
import com.soltelio.dospinos.Activities.Act_edit_profile
import com.soltelio.dospinos.R

class FemaleCheckListener(val activity: Act_edit_profile) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

        // Unchecking does nothing, so both boxes can end up clear.
        if (isChecked) {
            val male = activity.findViewById<AppCompatCheckBox>(R.id.edit_profile_check_male)
            male.isChecked = false
        }
    }
}
