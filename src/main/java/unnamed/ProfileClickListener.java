/*
 * Handles the options in the profile bottom sheet. Code 0 opens profile editing for a result, 1
 * shows the change-password dialog and 2 asks for confirmation before deleting the profile. Each
 * branch starts its step first and then dismisses the sheet by its layout id, so the sheet closes
 * whichever option is picked.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import app.dialog.ChangePasswordDialog;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.soltelio.dospinos.R;
import com.soltelio.dospinos.Activities.Act_edit_profile;
import com.soltelio.dospinos.Activities.Act_profile;

public final class ProfileClickListener implements View.OnClickListener {
    public final int action;
    public final Object owner;

    @Override
    public final void onClick(View view) {
        switch (action) {
            // The request code comes from the activity's getEditProfileRequestCode, so the
            // activity can tell when editing returns.
            case 0: {
                ((Act_profile)owner).startActivityForResult(new Intent(((Act_profile)owner).getApplicationContext(), Act_edit_profile.class), ((Act_profile)owner).getEditProfileRequestCode());
                ((BottomSheetLayout)((Act_profile)owner).findViewById(R.id.profile_bs_layout)).dismissSheet();
                break;
            }
            case 1: {
                ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog();
                // The dialog is shown with a null tag, so the fragment manager cannot find it by
                // tag later.
                changePasswordDialog.show(((Act_profile)owner).getSupportFragmentManager(), null);
                ((BottomSheetLayout)((Act_profile)owner).findViewById(R.id.profile_bs_layout)).dismissSheet();
                break;
            }
            case 2: {
                ((Act_profile)owner).showReallyDeleteProfile();
                ((BottomSheetLayout)((Act_profile)owner).findViewById(R.id.profile_bs_layout)).dismissSheet();
                break;
            }
            default: {
                // Codes other than 0 to 2 throw a NullPointerException.
                throw null;
            }
        }
    }

    public ProfileClickListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }
}
