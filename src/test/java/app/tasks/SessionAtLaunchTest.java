/*
 * Checks that a launch from the splash screen replaces an expired app token and that the start
 * screen then shows the scan count. Sign-in stores an app token and its expiry in preferences, and
 * the test moves that expiry one millisecond into the past. It then runs the splash for two
 * seconds and follows to the start screen. Finally it expects the count, a changed token and an
 * expiry in the future.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.*;
import android.content.*;
import android.widget.TextView;
import app.Accounts;
import app.util.AndroidUtilsKt;
import com.soltelio.dospinos.Activities.Acts_menu.Act_start;
import com.soltelio.dospinos.Activities.Acts_start.Act_splash;
import com.soltelio.dospinos.R;
import device.Device;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class SessionAtLaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launchRefreshesTheScanCountWithANewAppTokenOnceTheOldOneExpired() {
        Accounts.server();
        Accounts.tutorialSeen();
        Accounts.signIn("session@example.com", "secret1");
        SharedPreferences prefs = AndroidUtilsKt.getPreferences(app);
        String oldAppToken = prefs.getString("property_app_token", null);
        assertNotNull(oldAppToken);
        // The app token's lifetime ran out while the app was closed
        prefs.edit().putLong("property_app_token_expiration", System.currentTimeMillis() - 1).commit();
        // The stored count is zero before the launch, so the 5 read later must have arrived after
        // it.
        assertEquals(0, prefs.getInt("n_scans", 0));

        Device.launch(Act_splash.class, new Intent());
        Device.pass(Duration.ofSeconds(2));
        Activity start = Device.follow();
        assertEquals(Act_start.class, start.getClass());
        assertEquals("5", ((TextView) start.findViewById(R.id.start_txt_n_scans)).getText().toString());
        // A new token string, not just a new expiry, shows that a fresh token was fetched rather
        // than the old one extended.
        assertNotEquals(oldAppToken, prefs.getString("property_app_token", null));
        assertTrue(prefs.getLong("property_app_token_expiration", 0) > System.currentTimeMillis());
    }
}
