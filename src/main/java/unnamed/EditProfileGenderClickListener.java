/*
 * Routes clicks on the edit-profile screen to the owning activity, chosen by the action code fixed
 * at construction. Code 0 opens the image sheet, 1 checks the entered data, 2 and 3 tick the male
 * or female box, and 4 opens the date picker. Each handled code casts the owner to the
 * edit-profile activity, so any other owner fails with a ClassCastException on click.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.soltelio.dospinos.Activities.Act_edit_profile;
import com.soltelio.dospinos.R;

public final class EditProfileGenderClickListener implements View.OnClickListener {
    public final int action;
    public final Object owner;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                ((Act_edit_profile)owner).showBottomImageLayout();
                break;
            }
            case 1: {
                ((Act_edit_profile)owner).checkForData();
                break;
            }
            case 2: {
                CheckBox checkBox = (AppCompatCheckBox)((Act_edit_profile)owner).findViewById(R.id.edit_profile_check_male);
                // A ticked box is left alone, so clicking it again can't clear the choice; only an
                // unticked box gets ticked.
                if (checkBox.isChecked()) break;
                CheckBox sameCheckBox = (AppCompatCheckBox)((Act_edit_profile)owner).findViewById(R.id.edit_profile_check_male);
                sameCheckBox.setChecked(true);
                break;
            }
            case 3: {
                CheckBox checkBox = (AppCompatCheckBox)((Act_edit_profile)owner).findViewById(R.id.edit_profile_check_female);
                // Same rule as the male branch: an already ticked female box stays ticked.
                if (checkBox.isChecked()) break;
                CheckBox sameCheckBox = (AppCompatCheckBox)((Act_edit_profile)owner).findViewById(R.id.edit_profile_check_female);
                sameCheckBox.setChecked(true);
                break;
            }
            case 4: {
                ((Act_edit_profile)owner).showDatePicker();
                break;
            }
            default: {
                // Any other action code throws a NullPointerException, since throw null raises
                // one.
                throw null;
            }
        }
    }

    public EditProfileGenderClickListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }
}
