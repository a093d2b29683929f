/*
 * Drives the change-password dialog of a signed-in account, opened from the profile screen, by
 * filling its three fields and reading the answer dialog that each confirm raises. The checks run
 * in a set order: the form's own checks first, then a wrong old password that the server refuses,
 * then a real change. The test then proves the change by failing with the old password.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import app.Accounts;
import app.Dialogs;
import com.soltelio.dospinos.Activities.Act_profile;
import com.soltelio.dospinos.R;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordDialogTest {

    /**
     * Fills the old, new and repeated password, confirms, and returns the message shown. The
     * message is read before Dialogs.yes dismisses the dialog, because Dialogs.message returns
     * null once the dialog is no longer showing.
     */
    private static String confirm(View form, String old, String neu, String again) {
        ((EditText) form.findViewById(R.id.change_password_edt_old)).setText(old);
        ((EditText) form.findViewById(R.id.change_password_edt_new)).setText(neu);
        ((EditText) form.findViewById(R.id.change_password_edt_new_confirm)).setText(again);
        form.findViewById(R.id.change_password_btn_confirm).performClick();
        Device.settle();
        String message = Dialogs.message();
        Dialogs.yes();
        return message;
    }

    /** Opens the dialog from the profile's options sheet and returns its form. */
    private static View open(Act_profile profile) {
        profile.findViewById(R.id.profile_img_options).performClick();
        profile.findViewById(R.id.bs_profile_change_password).performClick();
        Device.settle();
        // The dialog is taken as the first fragment, so nothing else may sit on the fragment
        // manager when open runs.
        return ((ChangePasswordDialog) profile.getSupportFragmentManager().getFragments().get(0)).getView();
    }

    @Test
    public void checksTheFormThenTheServerChecksTheOldPassword() {
        Accounts.server();
        Accounts.signIn("password@example.com", "secret1");
        Act_profile profile = Device.launch(Act_profile.class, new Intent());
        View form = open(profile);

        assertEquals(profile.getString(R.string.insert_old_password), confirm(form, "", "", ""));
        assertEquals(profile.getString(R.string.insert_new_password), confirm(form, "secret1", "", ""));
        assertEquals(profile.getString(R.string.passwords_not_equal), confirm(form, "secret1", "newpass2", "newpass3"));
        // All three form checks pass here, so this text is the server's refusal of the wrong old
        // password, not a form message.
        assertEquals("InvalidCredentials", confirm(form, "wrong9", "newpass2", "newpass2"));
        assertEquals(profile.getString(R.string.password_changed), confirm(form, "secret1", "newpass2", "newpass2"));
        // After a successful change the dialog has left the fragment manager, so open must be
        // called again before the next try.
        assertTrue(profile.getSupportFragmentManager().getFragments().isEmpty());
        // The new password is the one the server now checks.
        assertEquals("InvalidCredentials", confirm(open(profile), "secret1", "newpass4", "newpass4"));
    }
}
