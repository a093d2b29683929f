/*
 * Plays Facebook and Twitter sign-in on the login screen against the test server, where vouch
 * registers a provider token with its e-mail and names. Each provider has a success path that ends
 * on the start screen with the saved user's e-mail. Each also has a path of refusals: missing
 * profile fields or e-mail, a token the server was never given, and an account that is registered
 * but not activated. That last case ends in the resend-activation dialog holding the e-mail.
 */
package app.login.callbacks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.*;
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
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final StubServer server = Accounts.server();

    /** Facebook's login hands the screen a token, then Graph answers "me" with these fields. */
    private static void facebook(Act_login login, String token, String first, String last, String email) throws Exception {
        // Only the token string, the application id and the user id are set; every other field of
        // the access token is empty or null.
        login.setCurFBAccessToken(new AccessToken(token, "app", "user", Collections.emptyList(), null, null, null, null, null, null));
        JSONObject me = new JSONObject().put("first_name", first).put("last_name", last).put("email", email);
        // With all three fields null, the callback gets no JSON object at all. Otherwise it gets
        // the object, in which a null value has left its key out, because JSONObject.put with null
        // removes the key.
        new FacebookProfileCallback(login).onCompleted(first == null && last == null && email == null ? null : me, null);
        Device.settle();
    }

    /** Twitter's sign-in screen answers the app's authorize request. */
    private static void twitter(Act_login login, String token, String secret, String email) {
        login.findViewById(R.id.login_btn_twitter).performClick();
        // The activity started by the Twitter button is answered with RESULT_OK and the extras
        // Twitter's auth client reads: token, secret, user id, name, and an e-mail that may be
        // null.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(TwitterAuthClient.EXTRA_TOKEN, token).putExtra(TwitterAuthClient.EXTRA_SECRET, secret)
                .putExtra(TwitterAuthClient.EXTRA_USER_ID, 42L).putExtra(TwitterAuthClient.EXTRA_NAME, "Leo Vargas")
                .putExtra(TwitterAuthClient.EXTRA_EMAIL, email));
        Device.settle();
    }

    /**
     * Returns the e-mail field of the resend-activation dialog, or null when no such dialog is
     * among the login screen's fragments.
     */
    private static String resendDialogEmail(Act_login login) {
        for (Fragment f : login.getSupportFragmentManager().getFragments())
            if (f instanceof ResendActivationDialog)
                return ((TextView) f.requireView().findViewById(R.id.resend_activation_edt_email)).getText().toString();
        return null;
    }

    /**
     * Registers without activating, so the account exists and a later social sign-in with the same
     * e-mail meets an inactive account.
     */
    private void registeredNotActivated(String email) {
        new RegisterTask(app, email, "secret1", "Ana", "Mora", null, null).execute();
        Device.settle();
    }

    @Test
    public void facebookSignInOpensStart() throws Exception {
        // The server is given fb-token for this e-mail and name before the screen sends it.
        server.api.vouch("Facebook", "fb-token", "fb@example.com", "Eva", "Solís");
        Act_login login = Device.launch(Act_login.class, new Intent());
        facebook(login, "fb-token", "Eva", "Solís", "fb@example.com");
        assertEquals(Act_start.class, Device.follow().getClass());
        assertEquals("fb@example.com", ((App) app).getUser().getEmail());
    }

    @Test
    public void facebookRefusalsAndInactiveAccount() throws Exception {
        Act_login login = Device.launch(Act_login.class, new Intent());
        // Each row leaves out one field, and the matching entry in messages is the toast expected.
        // The last row, with every field null, expects the generic Facebook error. After every
        // refusal the screen must have dropped its token.
        String[][] answers = {{null, "Solís", "x@example.com"}, {"Eva", null, "x@example.com"}, {"Eva", "Solís", null}, {null, null, null}};
        int[] messages = {R.string.facebook_error_name, R.string.facebook_error_surname, R.string.facebook_error_email, R.string.facebook_error};
        for (int i = 0; i < answers.length; i++) {
            facebook(login, "fb-token", answers[i][0], answers[i][1], answers[i][2]);
            assertEquals(login.getString(messages[i]), ShadowToast.getTextOfLatestToast());
            assertNull(login.getCurFBAccessToken());
        }

        registeredNotActivated("fb-late@example.com");
        server.api.vouch("Facebook", "fb-late", "fb-late@example.com", "Eva", "Solís");
        facebook(login, "fb-late", "Eva", "Solís", "fb-late@example.com");
        // The app asks Graph for the e-mail again; the test plays that answer
        new FacebookEmailCallback(login).onCompleted(new JSONObject().put("email", "fb-late@example.com"), null);
        Device.settle();
        assertEquals("fb-late@example.com", resendDialogEmail(login));
    }

    @Test
    public void twitterSignInSendsTokenAndSecretAndOpensStart() {
        // The token and the secret reach the server joined by a colon, so tk and ts are vouched
        // for as tk:ts.
        server.api.vouch("Twitter", "tk:ts", "tw@example.com", "Leo", "Vargas");
        Act_login login = Device.launch(Act_login.class, new Intent());
        twitter(login, "tk", "ts", "tw@example.com");
        assertEquals(Act_start.class, Device.follow().getClass());
        assertEquals("tw@example.com", ((App) app).getUser().getEmail());
    }

    @Test
    public void twitterRefusalsAndInactiveAccount() {
        Act_login login = Device.launch(Act_login.class, new Intent());
        // With no e-mail from Twitter, the screen shows error_twitter. That text differs from
        // twitter_error, which is expected below when the server refuses a token.
        twitter(login, "tk2", "ts2", null);
        assertEquals(login.getString(R.string.error_twitter), Dialogs.message());
        // A token Twitter never vouched for
        twitter(login, "forged", "ts", "tw2@example.com");
        assertEquals(login.getString(R.string.twitter_error), Dialogs.message());

        registeredNotActivated("tw-late@example.com");
        server.api.vouch("Twitter", "tk3:ts3", "tw-late@example.com", "Leo", "Vargas");
        twitter(login, "tk3", "ts3", "tw-late@example.com");
        assertEquals("tw-late@example.com", resendDialogEmail(login));
    }
}
