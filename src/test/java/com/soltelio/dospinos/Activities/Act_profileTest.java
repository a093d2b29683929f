/*
 * Robolectric tests drive the profile screen on a phone and, under the sw600dp qualifier, on a
 * tablet, against the stub campaign server. openProfile builds each scenario: start the server,
 * mark the tutorial seen, set the device id, sign in, optionally scan a package code, then reach
 * the profile through the start screen's icon. The option helper opens the options sheet, picks an
 * entry and settles, and sendAndDeleteMyData strings two such options into the full
 * send-then-delete flow. The phone and tablet tests share that flow, so a change to the dialog
 * order breaks both.
 */
package com.soltelio.dospinos.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.Accounts;
import app.Dialogs;
import app.tasks.PackageScanTask;
import app.util.AndroidUtilsKt;
import com.soltelio.dospinos.Activities.Acts_menu.Act_prizes;
import com.soltelio.dospinos.Activities.Acts_menu.Act_start;
import com.soltelio.dospinos.Activities.Acts_start.Act_login;
import com.soltelio.dospinos.Activities_tablet.Act_profile_tablet;
import com.soltelio.dospinos.R;
import device.Device;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import stubserver.CampaignApi;

@RunWith(RobolectricTestRunner.class)
public class Act_profileTest {

    /** Signs in and opens the profile from the start screen's profile icon. */
    private static Activity openProfile(String email, String scannedCode) {
        // Accounts.server() must come first, since signing in and scanning below both talk to the
        // server it starts.
        Accounts.server();
        Accounts.tutorialSeen();
        // The device's own id, which signing out unregisters push topics under.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Accounts.signIn(email, "secret1");
        // The scan is run before the start screen opens, so its result is already on the server
        // when the profile loads; the first test scans DP0003 and expects exactly one row in the
        // profile list.
        if (scannedCode != null) new PackageScanTask(RuntimeEnvironment.getApplication(), scannedCode, System.currentTimeMillis(), 9.9, -84.1, null).execute();
        Act_start start = Device.launch(Act_start.class, new Intent());
        start.findViewById(R.id.start_img_profile).performClick();
        // Device.follow() yields the screen started by the click; the tests check its class,
        // Act_profile on a phone and Act_profile_tablet on sw600dp.
        return Device.follow();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Both clicks are needed: the entry id lives in the options sheet that the first click shows.
     * Device.settle() runs before callers look at toasts, dialogs or started activities.
     */
    private static void option(Activity screen, int id) {
        screen.findViewById(R.id.profile_img_options).performClick();
        screen.findViewById(id).performClick();
        Device.settle();
    }

    /** Sends my data, then deletes my data: two confirmations, the account is gone and the user is signed out. */
    private static void sendAndDeleteMyData(Activity screen, String email) {
        option(screen, R.id.bs_profile_send_data);
        assertEquals("Te enviamos tus datos por correo", ShadowToast.getTextOfLatestToast());
        // Reading the last mail checks the most recent one for this address; with no mail at all,
        // get(-1) throws and the test fails there.
        List<CampaignApi.Mail> mails = Accounts.server().api.mails(email);
        assertEquals("data", mails.get(mails.size() - 1).kind());

        // Deletion goes through three dialogs in order: a first confirmation, a second
        // confirmation, then the result message, and each Dialogs.yes() answers the one currently
        // shown.
        option(screen, R.id.bs_profile_delete);
        assertEquals(screen.getString(R.string.sure_delete_profile), Dialogs.message());
        Dialogs.yes();
        assertEquals(screen.getString(R.string.sure_delete_profile_second), Dialogs.message());
        Dialogs.yes();
        assertEquals(screen.getString(R.string.profile_deleted), Dialogs.message());
        Dialogs.yes();
        // Only after the third yes does the screen start sign-in and finish itself, with no saved
        // account left on the device.
        assertEquals(Act_login.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertFalse(AndroidUtilsKt.hasSavedAccount(screen));
        // The address is free again: the account was deleted on the server.
        Accounts.register(email, "secret2");
    }

    @Test
    public void phoneProfileShowsTheUserAndTheirPrizesAndOpensPrizes() {
        Activity screen = openProfile("profile@example.com", "DP0003");
        assertEquals(Act_profile.class, screen.getClass());
        assertEquals("Ana Mora", text(screen, R.id.profile_txt_name));
        assertEquals("profile@example.com", text(screen, R.id.profile_txt_email));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.profile_rview)).getAdapter().getItemCount());

        screen.findViewById(R.id.profile_btn_prizes).performClick();
        Intent prizes = nextStarted();
        assertEquals(Act_prizes.class.getName(), prizes.getComponent().getClassName());
        // The prizes screen is opened with showExit true; Act_prizesTest shows that this selects
        // the catalogue tab and makes back end the process.
        assertTrue(prizes.getBooleanExtra("showExit", false));
    }

    @Test
    public void phoneSendsAndDeletesMyData() {
        sendAndDeleteMyData(openProfile("gdpr@example.com", null), "gdpr@example.com");
    }

    @Test
    public void signOutEndsTheSessionAndOpensSignIn() {
        Activity screen = openProfile("logout@example.com", null);
        screen.findViewById(R.id.profile_txt_logout).performClick();
        assertEquals(screen.getString(R.string.sure_logout), Dialogs.message());
        Dialogs.yes();
        assertEquals(Act_login.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(AndroidUtilsKt.hasSavedAccount(screen));
        // The flag is read with a default of true, so a missing key would fail too; signing out
        // must write false explicitly.
        assertFalse(AndroidUtilsKt.getPreferences(screen).getBoolean("property_first_run", true));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletProfileSendsAndDeletesMyData() {
        Activity screen = openProfile("tablet@example.com", null);
        // The sw600dp qualifier is what makes the profile icon start the tablet activity rather
        // than the phone one.
        assertEquals(Act_profile_tablet.class, screen.getClass());
        assertEquals("Ana Mora", text(screen, R.id.profile_txt_name));

        // A refused deletion (the session ended) takes the progress dialog down with the error.
        SharedPreferences prefs = screen.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        // The real token is kept so it can be put back once the refusal has been checked.
        String token = prefs.getString("AC", null);
        // Any value the server does not know works here; with it the deletion request fails and
        // the server answers InvalidToken.
        prefs.edit().putString("AC", "ended").commit();
        option(screen, R.id.bs_profile_delete);
        // Two yeses get past both confirmations, so the request is actually sent before the error
        // arrives.
        Dialogs.yes();
        Dialogs.yes();
        assertEquals("InvalidToken", Dialogs.message());
        // Reading progressDialog directly shows the failure path hides it as well as showing the
        // message.
        assertFalse(((Act_profile_tablet) screen).progressDialog.isShowing());
        Dialogs.yes();
        // With the token restored, the same screen must still complete the whole send-and-delete
        // flow.
        prefs.edit().putString("AC", token).commit();
        sendAndDeleteMyData(screen, "tablet@example.com");
    }
}
