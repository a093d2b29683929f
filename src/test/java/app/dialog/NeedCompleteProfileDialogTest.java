/*
 * Checks that a signed-in account with no address sees the complete-profile prompt on the start
 * screen. The prompt's button must open profile editing with can_exit false. Once an address is
 * saved, a new start screen must no longer show the prompt. The tutorial is marked seen before the
 * first launch, as after its last page.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import app.Accounts;
import app.Dialogs;
import com.soltelio.dospinos.Activities.Act_edit_profile;
import com.soltelio.dospinos.Activities.Acts_menu.Act_start;
import com.soltelio.dospinos.R;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NeedCompleteProfileDialogTest {

    /**
     * Looks the prompt up by type among the start screen's fragments and returns null when it is
     * absent, so both its showing and its dismissal can be asserted.
     */
    private static NeedCompleteProfileDialog prompt(Act_start start) {
        return (NeedCompleteProfileDialog) start.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NeedCompleteProfileDialog).findFirst().orElse(null);
    }

    @Test
    public void userWithoutAddressIsSentToEditProfileUntilItIsFilled() {
        Accounts.server();
        Accounts.tutorialSeen();
        Accounts.signIn("complete@example.com", "secret1");
        Act_start start = Device.launch(Act_start.class, new Intent());
        assertNotNull(prompt(start));

        prompt(start).getView().findViewById(R.id.need_complete_profile_btn_go_edit_profile).performClick();
        Device.settle();
        assertNull(prompt(start));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Act_edit_profile.class.getName(), next.getComponent().getClassName());
        // The default true makes the assertion fail when the extra is missing, rather than pass by
        // accident.
        assertFalse(next.getBooleanExtra("can_exit", true));

        Act_edit_profile edit = Device.launch(Act_edit_profile.class, next);
        ((EditText) edit.findViewById(R.id.edit_profile_edt_address)).setText("Barrio Escalante 12");
        edit.findViewById(R.id.edit_profile_btn_save).performClick();
        Device.settle();
        Dialogs.yes();
        assertTrue(edit.isFinishing());
        // A newly launched start screen is checked, so the result reflects the saved address
        // rather than the fragments left on the first screen.
        assertNull(prompt(Device.launch(Act_start.class, new Intent())));
    }
}
