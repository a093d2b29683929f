/*
 * Handles the two photo choices in the registration bottom sheet. Code 0 takes a photo and 1 picks
 * an image through the owning activity, and both then dismiss the sheet found by its layout id.
 */
package unnamed;

import android.view.View;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.soltelio.dospinos.Activities.Acts_start.Act_register;
import com.soltelio.dospinos.R;

public final class RegisterSheetClickListener implements View.OnClickListener {
    public final int action;
    public final Object owner;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                ((Act_register)owner).doPhoto();
                ((BottomSheetLayout)((Act_register)owner).findViewById(R.id.register_bs_layout)).dismissSheet();
                break;
            }
            case 1: {
                ((Act_register)owner).pickImage();
                ((BottomSheetLayout)((Act_register)owner).findViewById(R.id.register_bs_layout)).dismissSheet();
                break;
            }
            default: {
                // Codes other than 0 and 1 throw a NullPointerException.
                throw null;
            }
        }
    }

    public RegisterSheetClickListener(int action, Object owner) {
        this.action = action;
        this.owner = owner;
    }
}
