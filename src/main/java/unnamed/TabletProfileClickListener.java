/*
 * Handles the options in the tablet profile's bottom sheet, with the same codes as
 * ProfileClickListener. Code 0 opens profile editing for a result, 1 shows the change-password
 * dialog and 2 asks for confirmation before deleting the profile. Each branch then dismisses the
 * tablet layout's sheet, looked up by id, after starting its step.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import app.dialog.ChangePasswordDialog;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.soltelio.dospinos.R;
import com.soltelio.dospinos.Activities.Act_edit_profile;
import com.soltelio.dospinos.Activities_tablet.Act_profile_tablet;

public final class TabletProfileClickListener implements View.OnClickListener {
    public final int action;
    public final Object owner;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                ((Act_profile_tablet)owner).startActivityForResult(new Intent(((Act_profile_tablet)owner).getApplicationContext(), Act_edit_profile.class), ((Act_profile_tablet)owner).getEditProfileRequestCode());
                ((BottomSheetLayout)((Act_profile_tablet)owner).findViewById(R.id.profile_tablet_bs_layout)).dismissSheet();
                break;
            }
            case 1: {
                ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog();
                // Shown with a null tag, so the fragment manager cannot find the dialog by tag
                // later.
                changePasswordDialog.show(((Act_profile_tablet)owner).getSupportFragmentManager(), null);
                ((BottomSheetLayout)((Act_profile_tablet)owner).findViewById(R.id.profile_tablet_bs_layout)).dismissSheet();
                break;
            }
            case 2: {
                ((Act_profile_tablet)owner).showReallyDeleteProfile();
                ((BottomSheetLayout)((Act_profile_tablet)owner).findViewById(R.id.profile_tablet_bs_layout)).dismissSheet();
                break;
            }
            default: {
                // Codes other than 0 to 2 throw a NullPointerException.
                throw null;
            }
        }
    }

    public TabletProfileClickListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }
}
