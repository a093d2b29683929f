/*
 * Robolectric test of logging out from the menu. It signs in, confirms the logout dialog, and
 * checks three things: the stored preferences, the intent that opens sign-in on a cleared task,
 * and that the server rejects the old session token. SessionCheckTask reports that rejection to
 * its listener.
 */
package com.soltelio.dospinos.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import app.*;
import app.base.callbacks.MessageListener;
import app.tasks.SessionCheckTask;
import app.util.AndroidUtilsKt;
import com.soltelio.dospinos.Activities.Acts_start.Act_login;
import com.soltelio.dospinos.R;
import device.Device;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void confirmedLogoutEndsTheSessionAndOpensSignInOnAClearedTask() {
        Accounts.server();
        Accounts.tutorialSeen();
        Accounts.signIn("logout@example.com", "secret1");
        SharedPreferences prefs = AndroidUtilsKt.getPreferences(app);
        // The session token is read before logout so it can be restored later and checked against
        // the server.
        String token = prefs.getString("AC", null);
        Act_menu menu = Device.launch(Act_menu.class, new Intent().putExtra("curSection", 0));

        menu.findViewById(R.id.menu_logout_layout).performClick();
        assertEquals(menu.getString(R.string.sure_logout), Dialogs.message());
        Dialogs.yes();

        // After logout the preferences hold only property_first_run, set to false.
        assertEquals(Collections.singletonMap("property_first_run", false), prefs.getAll());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Act_login.class.getName(), next.getComponent().getClassName());
        // The flags must be exactly these two, nothing more.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(menu.isFinishing());

        // The server ended that session: its token no longer works
        prefs.edit().putString("AC", token).commit();
        // A one-element array lets the anonymous listener record which callback ran.
        String[] reported = new String[1];
        new SessionCheckTask(app, new MessageListener() {
            @Override public void onSessionCheckFailed(String message) { reported[0] = message; }
            @Override public void onSessionChecked() { reported[0] = "ok"; }
        }).execute();
        Device.settle();
        // The server rejects the restored token, so the check reports "InvalidToken" instead of
        // "ok".
        assertEquals("InvalidToken", reported[0]);
    }
}
