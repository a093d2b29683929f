/*
 * Checks push registration with the content SDK. When Firebase hands TokenSuccessListener a token,
 * the test server must record that token under the device's Android id and list the expected topic
 * for it. A second test clears CmsClient.apiKey, which App sets at start. It expects the listener
 * and PushRegistrar.onTokenSent each to throw MBSDKInitializeException, with no token recorded.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Intent;
import android.provider.Settings;
import app.Accounts;
import cms.CmsClient;
import com.google.firebase.iid.InstanceIdResult;
import com.soltelio.dospinos.Activities.Acts_menu.Act_start;
import device.Device;
import java.util.List;
import mumble.mburger.sdk.Common.MBExceptions.MBSDKInitializeException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    /** What Firebase hands the app's success listener once it has the device's token. */
    private static InstanceIdResult firebaseResult(String token) {
        // An InstanceIdResult has only getId and getToken. The id is fixed because the server's
        // maps are keyed by the Android id, not by this value.
        return new InstanceIdResult() {
            @Override public String getId() { return "iid"; }
            @Override public String getToken() { return token; }
        };
    }

    /** The device's own id, which every Android device has (Robolectric leaves it unset). */
    private static String deviceId() {
        // The same value is written to secure settings and returned, so the test can look up the
        // server's maps by the id the app reads.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        return "a1b2c3d4e5f60718";
    }

    @Test
    public void theStartScreensTokenIsSentAndTheDeviceJoinsTheProjectTopic() {
        StubServer s = Accounts.server();
        String device = deviceId();
        Accounts.tutorialSeen();
        Act_start start = Device.launch(Act_start.class, new Intent());

        // Firebase answers the request enablePushMessaging made.
        new TokenSuccessListener<Object>(start).onSuccess(firebaseResult("fcm-token-1"));
        Device.settle();
        assertEquals("fcm-token-1", s.cms.pushTokens().get(device));
        assertEquals(List.of("project.96"), s.cms.pushTopics().get(device));
    }

    @Test
    public void withoutTheContentSdkKeyBothStepsThrow() {
        StubServer s = Accounts.server();
        deviceId();
        TokenSuccessListener<Object> listener = new TokenSuccessListener<>(RuntimeEnvironment.getApplication());
        // The key is saved here and restored in finally, so a failed assertion does not leave
        // later tests in the process without it.
        String key = CmsClient.apiKey;
        CmsClient.apiKey = null;
        try {
            assertThrows(MBSDKInitializeException.class, () -> listener.onSuccess(firebaseResult("fcm-token-2")));
            assertThrows(MBSDKInitializeException.class, () -> new PushRegistrar(listener).onTokenSent());
        } finally {
            CmsClient.apiKey = key;
        }
        // Settling after the throws lets any queued upload run before the check that fcm-token-2
        // never reached the server.
        Device.settle();
        assertFalse(s.cms.pushTokens().containsValue("fcm-token-2"));
    }
}
