package unnamed;

import android.view.View;

import app.ViewIds;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.soltelio.dospinos.Activities.Acts_start.Act_register;

/**
 * Handles the register bottom sheet; each option runs and then dismisses the sheet.
 */
public final class RegisterSheetClickListener implements View.OnClickListener {
    public final int action;
    public final Object owner;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                ((Act_register)owner).u();
                ((BottomSheetLayout)((Act_register)owner).d(ViewIds.register_bs_layout)).b();
                break;
            }
            case 1: {
                ((Act_register)owner).w();
                ((BottomSheetLayout)((Act_register)owner).d(ViewIds.register_bs_layout)).b();
                break;
            }
            default: {
                // Any code other than 0 or 1 throws a NullPointerException.
                throw null;
            }
        }
    }

    public RegisterSheetClickListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }
}
