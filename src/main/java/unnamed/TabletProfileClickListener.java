package unnamed;

import android.content.Intent;
import android.view.View;

import app.ViewIds;
import app.dialog.ChangePasswordDialog;

import b.l.a.F;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.soltelio.dospinos.Activities.Act_edit_profile;
import com.soltelio.dospinos.Activities_tablet.Act_profile_tablet;

/**
 * Tablet version of the profile sheet handler; it matches the phone version but uses the tablet
 * sheet layout id.
 */
public final class TabletProfileClickListener implements View.OnClickListener {
    public final int action;
    public final Object owner;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                ((Act_profile_tablet)owner).startActivityForResult(new Intent(((Act_profile_tablet)owner).getApplicationContext(), Act_edit_profile.class), ((Act_profile_tablet)owner).w());
                ((BottomSheetLayout)((Act_profile_tablet)owner).d(ViewIds.profile_tablet_bs_layout)).b();
                break;
            }
            case 1: {
                b.l.a.e_2 changePasswordDialog = new ChangePasswordDialog();
                b.l.a.w fragmentManager = ((Act_profile_tablet)owner).m();
                changePasswordDialog.ga = false;
                changePasswordDialog.ha = true;
                F transaction = fragmentManager.a();
                // Adds and commits the change password dialog before dismissing the sheet.
                transaction.a(0, changePasswordDialog, null, 1);
                transaction.a();
                ((BottomSheetLayout)((Act_profile_tablet)owner).d(ViewIds.profile_tablet_bs_layout)).b();
                break;
            }
            case 2: {
                ((Act_profile_tablet)owner).A();
                ((BottomSheetLayout)((Act_profile_tablet)owner).d(ViewIds.profile_tablet_bs_layout)).b();
                break;
            }
            default: {
                // Codes outside 0 to 2 throw a NullPointerException.
                throw null;
            }
        }
    }

    public TabletProfileClickListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }
}
