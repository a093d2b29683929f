package unnamed;

import android.content.Intent;
import android.view.View;

import app.ViewIds;
import app.dialog.ChangePasswordDialog;

import b.l.a.F;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.soltelio.dospinos.Activities.Act_edit_profile;
import com.soltelio.dospinos.Activities.Act_profile;

/**
 * Handles the profile bottom sheet options; every option also dismisses the sheet afterward.
 */
public final class ProfileClickListener implements View.OnClickListener {
    public final int action;
    public final Object owner;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                ((Act_profile)owner).startActivityForResult(new Intent(((Act_profile)owner).getApplicationContext(), Act_edit_profile.class), ((Act_profile)owner).w());
                ((BottomSheetLayout)((Act_profile)owner).d(ViewIds.profile_bs_layout)).b();
                break;
            }
            case 1: {
                b.l.a.e_2 changePasswordDialog = new ChangePasswordDialog();
                b.l.a.w fragmentManager = ((Act_profile)owner).m();
                changePasswordDialog.ga = false;
                changePasswordDialog.ha = true;
                F transaction = fragmentManager.a();
                // Adds the change password dialog through a fragment transaction and commits it,
                // before the sheet is dismissed.
                transaction.a(0, changePasswordDialog, null, 1);
                transaction.a();
                ((BottomSheetLayout)((Act_profile)owner).d(ViewIds.profile_bs_layout)).b();
                break;
            }
            case 2: {
                ((Act_profile)owner).E();
                ((BottomSheetLayout)((Act_profile)owner).d(ViewIds.profile_bs_layout)).b();
                break;
            }
            default: {
                // Codes outside 0 to 2 throw a NullPointerException.
                throw null;
            }
        }
    }

    public ProfileClickListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }
}
