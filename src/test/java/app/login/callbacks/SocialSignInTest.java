package app.login.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.Accounts;
import app.Dialogs;
import app.dialog.ResendActivationDialog;
import app.tasks.RegisterTask;
import com.facebook.AccessToken;
import com.soltelio.dospinos.Activities.Acts_menu.Act_start;
import com.soltelio.dospinos.Activities.Acts_start.Act_login;
import com.soltelio.dospinos.CC.App;
import com.soltelio.dospinos.R;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import device.Device;
import java.util.Collections;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** Facebook and Twitter sign-in from Act_login; the tests play the providers' SDK answers. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** What Facebook's login hands the screen: an access token. */
    private static void facebookToken(Act_login login, String token) {
        login.setCurFBAccessToken(new AccessToken(token, "app", "user", Collections.emptyList(), null, null, null, null, null, null));
    }

    private static JSONObject me(String first, String last, String email) throws Exception {
        JSONObject me = new JSONObject();
        if (first != null) me.put("first_name", first);
        if (last != null) me.put("last_name", last);
        if (email != null) me.put("email", email);
        return me;
    }

    /** Twitter's sign-in screen answers the app's authorize request. */
    private static void twitterSignIn(Act_login login, String token, String secret, String name, String email) {
        login.findViewById(R.id.login_btn_twitter).performClick();
        Intent request = shadowOf(login).getNextStartedActivity();
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(TwitterAuthClient.EXTRA_TOKEN, token).putExtra(TwitterAuthClient.EXTRA_SECRET, secret)
                .putExtra(TwitterAuthClient.EXTRA_USER_ID, 42L).putExtra(TwitterAuthClient.EXTRA_NAME, name)
                .putExtra(TwitterAuthClient.EXTRA_EMAIL, email));
        Device.settle();
    }

    private static String resendEmail(Act_login login) {
        for (Fragment f : login.getSupportFragmentManager().getFragments())
            if (f instanceof ResendActivationDialog)
                return ((TextView) f.requireView().findViewById(R.id.resend_activation_edt_email)).getText().toString();
        return null;
    }

    private void inactive(String email) {
        new RegisterTask(app, email, "secret1", "Ana", "Mora", null, null).execute();
        Device.settle();
    }

    @Test
    public void facebookSignInOpensStart() throws Exception {
        StubServer s = Accounts.server();
        s.api.vouch("Facebook", "fb-token", "fb@example.com", "Eva", "Solís");
        Act_login login = Device.launch(Act_login.class, new Intent());
        facebookToken(login, "fb-token");
        new FacebookProfileCallback(login).onCompleted(me("Eva", "Solís", "fb@example.com"), null);
        Device.settle();

        assertEquals(Act_start.class, Device.follow().getClass());
        assertEquals("fb@example.com", ((App) app).getUser().getEmail());
    }

    @Test
    public void facebookAnswersWithoutNameSurnameOrEmailAreRefused() throws Exception {
        Act_login login = Device.launch(Act_login.class, new Intent());
        JSONObject[] answers = {me(null, "Solís", "x@example.com"), me("Eva", null, "x@example.com"), me("Eva", "Solís", null), null};
        int[] messages = {R.string.facebook_error_name, R.string.facebook_error_surname, R.string.facebook_error_email, R.string.facebook_error};
        for (int i = 0; i < answers.length; i++) {
            facebookToken(login, "fb-token");
            new FacebookProfileCallback(login).onCompleted(answers[i], null);
            Device.settle();
            assertEquals(login.getString(messages[i]), ShadowToast.getTextOfLatestToast());
            assertNull(login.getCurFBAccessToken());
        }
        assertEquals(login, Device.follow());
    }

    @Test
    public void facebookInactiveAccountOffersTheResendDialog() throws Exception {
        StubServer s = Accounts.server();
        inactive("fb-late@example.com");
        s.api.vouch("Facebook", "fb-late", "fb-late@example.com", "Eva", "Solís");
        Act_login login = Device.launch(Act_login.class, new Intent());
        facebookToken(login, "fb-late");
        new FacebookProfileCallback(login).onCompleted(me("Eva", "Solís", "fb-late@example.com"), null);
        Device.settle();
        // The app asks Graph for the e-mail again; the test plays that answer
        new FacebookEmailCallback(login).onCompleted(me(null, null, "fb-late@example.com"), null);
        Device.settle();
        assertEquals("fb-late@example.com", resendEmail(login));

        // A token Facebook never vouched for is refused
        facebookToken(login, "forged");
        new FacebookProfileCallback(login).onCompleted(me("Eva", "Solís", "fb@example.com"), null);
        Device.settle();
        assertEquals(login.getString(R.string.facebook_error), Dialogs.message());
        assertNull(login.getCurFBAccessToken());
    }

    @Test
    public void twitterSignInSendsTokenAndSecretAndOpensStart() {
        StubServer s = Accounts.server();
        s.api.vouch("Twitter", "tk:ts", "tw@example.com", "Leo", "Vargas");
        Act_login login = Device.launch(Act_login.class, new Intent());
        twitterSignIn(login, "tk", "ts", "Leo Vargas", "tw@example.com");

        assertEquals(Act_start.class, Device.follow().getClass());
        assertEquals("tw@example.com", ((App) app).getUser().getEmail());
    }

    @Test
    public void twitterRefusalsAndInactiveAccount() {
        StubServer s = Accounts.server();
        Act_login login = Device.launch(Act_login.class, new Intent());
        twitterSignIn(login, "tk2", "ts2", "Leo Vargas", null);
        assertEquals(login.getString(R.string.error_twitter), Dialogs.message());
        Dialogs.ok();

        twitterSignIn(login, "forged", "ts", "Leo Vargas", "tw2@example.com");
        assertEquals(login.getString(R.string.twitter_error), Dialogs.message());
        Dialogs.ok();

        inactive("tw-late@example.com");
        s.api.vouch("Twitter", "tk3:ts3", "tw-late@example.com", "Leo", "Vargas");
        twitterSignIn(login, "tk3", "ts3", "Leo Vargas", "tw-late@example.com");
        assertEquals("tw-late@example.com", resendEmail(login));
        assertEquals(login, Device.follow());
    }
}
