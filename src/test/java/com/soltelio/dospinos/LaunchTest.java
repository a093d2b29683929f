/*
 * Checks where the splash sends the user after its two-second wait, which depends on stored state.
 * With nothing stored it opens the tutorial, flagged fromFirstRun. With the tutorial seen but no
 * account it opens sign-in. With a saved account it restores the user and opens the start screen,
 * carrying the launch extras.
 */
package com.soltelio.dospinos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import app.Accounts;
import com.soltelio.dospinos.Activities.Acts_menu.Act_how_it_works;
import com.soltelio.dospinos.Activities.Acts_menu.Act_start;
import com.soltelio.dospinos.Activities.Acts_start.Act_login;
import com.soltelio.dospinos.Activities.Acts_start.Act_splash;
import com.soltelio.dospinos.CC.App;
import device.Device;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static Activity launch(Intent intent) {
        Act_splash splash = Device.launch(Act_splash.class, intent);
        // Two seconds cover the splash's wait, after which it must be finishing.
        Device.pass(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return Device.follow();
    }

    @Test
    public void freshInstallOpensTheTutorial() {
        Activity screen = launch(new Intent());
        assertEquals(Act_how_it_works.class, screen.getClass());
        assertTrue(screen.getIntent().getBooleanExtra("fromFirstRun", false));
    }

    @Test
    public void savedAccountRestoresTheUserAndOpensStartWithTheExtras() {
        Accounts.server();
        Accounts.tutorialSeen();
        Accounts.signIn("launch@example.com", "secret1");
        App app = (App) RuntimeEnvironment.getApplication();
        // Clearing the in-memory user proves that the splash restores it from the saved account.
        app.setUser(null);

        Activity screen = launch(new Intent().putExtra("block_id", 777L));
        assertEquals(Act_start.class, screen.getClass());
        // The extra passes through the splash to the start screen unchanged.
        assertEquals(777L, screen.getIntent().getLongExtra("block_id", -1));
        assertNotNull(app.getUser());
        assertEquals("launch@example.com", app.getUser().getEmail());
    }

    @Test
    public void noAccountOpensSignIn() {
        Accounts.tutorialSeen();
        Activity screen = launch(new Intent());
        assertEquals(Act_login.class, screen.getClass());
        assertFalse(screen.isFinishing());
    }
}
