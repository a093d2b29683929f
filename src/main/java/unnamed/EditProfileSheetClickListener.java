/*
 * Handles the two photo choices in the edit-profile bottom sheet. Action 0 takes a photo and
 * action 1 picks an image through the owning activity, and both then dismiss the sheet, which is
 * found by its layout id.
 */
package unnamed;

import android.view.View;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.soltelio.dospinos.Activities.Act_edit_profile;
import com.soltelio.dospinos.R;

public final class EditProfileSheetClickListener implements View.OnClickListener {
    public final int action;
    public final Object owner;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                ((Act_edit_profile)owner).doPhoto();
                ((BottomSheetLayout)((Act_edit_profile)owner).findViewById(R.id.edit_profile_bs_layout)).dismissSheet();
                break;
            }
            case 1: {
                ((Act_edit_profile)owner).pickImage();
                ((BottomSheetLayout)((Act_edit_profile)owner).findViewById(R.id.edit_profile_bs_layout)).dismissSheet();
                break;
            }
            default: {
                // Codes other than 0 and 1 throw a NullPointerException.
                throw null;
            }
        }
    }

    public EditProfileSheetClickListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }
}
