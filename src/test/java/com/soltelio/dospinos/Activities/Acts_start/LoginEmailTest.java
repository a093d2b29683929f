/*
 * Robolectric tests for signing in by email, against accounts set up on the stub server. `signIn`
 * fills both fields, taps login and lets work settle, returning the screen for chaining. `dialog`
 * finds a shown fragment by type. The tests cover the whole path from the login screen to the
 * start screen, each refusal message including the block after repeated failures, resending the
 * activation mail for an inactive account, and signing in with a mailed replacement password.
 */
package com.soltelio.dospinos.Activities.Acts_start;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.*;
import app.dialog.*;
import app.tasks.RegisterTask;
import com.soltelio.dospinos.Activities.Acts_menu.Act_start;
import com.soltelio.dospinos.R;
import device.Device;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import stubserver.*;

@RunWith(RobolectricTestRunner.class)
public class LoginEmailTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Obtained when each test instance is built, before the test method runs, and read later for
     * the mails it recorded.
     */
    private final StubServer server = Accounts.server();

    private static Act_login_email signIn(Act_login_email screen, String email, String password) {
        ((TextView) screen.findViewById(R.id.login_email_edt_email)).setText(email);
        ((TextView) screen.findViewById(R.id.login_email_edt_password)).setText(password);
        screen.findViewById(R.id.login_email_btn_login).performClick();
        Device.settle();
        return screen;
    }

    private static View dialog(Act_login_email screen, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of the given type, and throws an AssertionError
        // naming the type when none is in the fragment manager.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.requireView();
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    @Test
    public void emailSignInOpensStartWithTheScanCount() {
        Accounts.tutorialSeen();
        Accounts.register("start@example.com", "secret1");
        Act_login login = Device.launch(Act_login.class, new Intent());
        login.findViewById(R.id.login_btn_email).performClick();
        // The login screen's request for email sign-in; the email screen is launched with this
        // same intent, so its result can be matched back to it.
        Intent request = shadowOf(login).getNextStartedActivity();
        Act_login_email screen = signIn(Device.launch(Act_login_email.class, request), "start@example.com", "secret1");
        assertTrue(screen.isFinishing());
        // Delivers the email screen's result code to the login screen, as the system would once it
        // finishes; no data intent is passed.
        shadowOf(login).receiveResult(request, shadowOf(screen).getResultCode(), null);
        Device.settle();
        // The activity started next must be the start screen, and the login screen must also be
        // finishing.
        Activity start = Device.follow();
        assertEquals(Act_start.class, start.getClass());
        assertTrue(login.isFinishing());
        // The start screen shows this account's scan count, 5.
        assertEquals("5", ((TextView) start.findViewById(R.id.start_txt_n_scans)).getText().toString());
    }

    @Test
    public void refusedSignInsShowTheirMessages() {
        Accounts.register("refused@example.com", "secret1");
        Act_login_email screen = Device.launch(Act_login_email.class, new Intent());
        signIn(screen, "nobody@example.com", "secret1");
        assertEquals(screen.getString(R.string.user_doesent_exist), Dialogs.message());
        // Exactly MAX_FAILED_SIGN_INS attempts run, each with a different wrong password
        // ("wrong0", "wrong1", …), and each gets the invalid-credentials message.
        for (int i = 0; i < CampaignApi.MAX_FAILED_SIGN_INS; i++) {
            signIn(screen, "refused@example.com", "wrong" + i);
            assertEquals(screen.getString(R.string.invalid_credentials), Dialogs.message());
        }
        // After those failures even the right password is refused as blocked, and the screen stays
        // open.
        signIn(screen, "refused@example.com", "secret1");
        assertEquals(screen.getString(R.string.user_blocked), Dialogs.message());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void inactiveAccountOffersToResendTheActivationMail() {
        // Registers through RegisterTask without activating the account, so signing in offers the
        // resend dialog.
        new RegisterTask(app, "late@example.com", "secret1", "Ana", "Mora", null, null).execute();
        Device.settle();
        Act_login_email screen = signIn(Device.launch(Act_login_email.class, new Intent()), "late@example.com", "secret1");
        View resend = dialog(screen, ResendActivationDialog.class);
        // The resend dialog comes filled with the email used to sign in.
        assertEquals("late@example.com", ((TextView) resend.findViewById(R.id.resend_activation_edt_email)).getText().toString());
        resend.findViewById(R.id.resend_activation_btn_resend).performClick();
        Device.settle();
        assertEquals(screen.getString(R.string.we_resent_activation), Dialogs.message());
        // The address must now have two mails, the resent activation being one of them.
        assertEquals(2, server.api.mails("late@example.com").size());

        assertTrue(server.api.activate("late@example.com"));
        // Once the account is activated, the same credentials sign in and close the screen.
        assertTrue(signIn(screen, "late@example.com", "secret1").isFinishing());
    }

    @Test
    public void forgottenPasswordIsReplacedByAMailedOne() {
        Accounts.register("forgot@example.com", "secret1");
        Act_login_email screen = Device.launch(Act_login_email.class, new Intent());
        screen.findViewById(R.id.login_email_txt_forgot).performClick();
        Device.settle();
        View forgot = dialog(screen, ForgotPasswordDialog.class);
        ((TextView) forgot.findViewById(R.id.forgot_password_edt_email)).setText("forgot@example.com");
        forgot.findViewById(R.id.forgot_password_btn_confirm).performClick();
        Device.settle();
        assertEquals(screen.getString(R.string.we_sent_new_password), Dialogs.message());

        List<CampaignApi.Mail> mails = server.api.mails("forgot@example.com");
        // The newest mail to the address is of kind "password", and its text is the new password
        // used to sign in below.
        assertEquals("password", mails.get(mails.size() - 1).kind());
        assertTrue(signIn(screen, "forgot@example.com", mails.get(mails.size() - 1).text()).isFinishing());
    }
}
