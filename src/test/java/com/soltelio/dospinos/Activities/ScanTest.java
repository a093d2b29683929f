/*
 * Drives the scan flow under Robolectric: the start screen's camera and location prompts, the scan
 * screen waiting for a fix or a timeout, the camera reading a package code, and the server's
 * answer shown as a scratch card or an error dialog. Each test stops StubServer and takes a fresh
 * server, then signs in. The helpers chain from there: openScanScreen grants the permissions and
 * opens the screen, its two-argument form feeds a fix through locationCallback, and read hands a
 * code to the shared Camera. Assertions read the screen's fields, the requests the server recorded
 * and the app's queue of started activities.
 */
package com.soltelio.dospinos.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import app.Accounts;
import app.tasks.PackageScanTask;
import app.ui.ScanBelritraListener;
import com.belritra.datacapture.core.source.Camera;
import com.belritra.datacapture.core.source.FrameSourceState;
import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonObject;
import com.soltelio.dospinos.Activities.Acts_menu.Act_prizes;
import com.soltelio.dospinos.Activities.Acts_menu.Act_report_problem;
import com.soltelio.dospinos.Activities.Acts_menu.Act_start;
import com.soltelio.dospinos.R;
import device.Device;
import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.TimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * The helpers use this application for permission grants, the queue of started activities and
     * system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * readCode returns whether the camera took the code. The tests expect true while its state is
     * ON and false after the card switches it OFF.
     */
    private final Camera camera = Camera.getDefaultCamera();
    /**
     * Set anew before each test. Its api.scans() lists the scan requests it received as JSON, in
     * order, and the fix test reads them by index.
     */
    private StubServer server;

    @Before
    public void signedIn() throws Exception {
        // Package codes are used up server-wide: every test starts with the data file's state.
        StubServer.stop();
        server = Accounts.server();
        // LaunchTest shows that without this the splash opens the tutorial rather than the start
        // screen.
        Accounts.tutorialSeen();
        Accounts.signIn("scan@example.com", "secret1");
        // The device decodes the scratch sound (half a second long).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.scratch),
                new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** From the start screen with both permissions held. */
    private Act_scan_belritra openScanScreen() {
        // All three permissions are granted before the click, so the start screen skips its
        // prompts and goes straight to scanning. The last test walks through the prompts instead.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Act_start start = Device.launch(Act_start.class, new Intent());
        start.findViewById(R.id.start_img_scan).performClick();
        // follow returns the activity that the click started.
        Act_scan_belritra scan = (Act_scan_belritra) Device.follow();
        // The button stays off until a fix arrives or the wait runs out. The fix test measures
        // that wait: still off at 9 s, on by 11 s.
        assertFalse(scan.scanButton.isEnabled());
        return scan;
    }

    /** ... and the device hands over a fix. */
    private Act_scan_belritra openScanScreen(double lat, double lon) {
        Act_scan_belritra scan = openScanScreen();
        Location fix = new Location("gps");
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // The fix goes to the screen's callback directly, as a location client would deliver it.
        // The fix test then expects 9.93 and -84.08 in the request body.
        scan.locationCallback.onLocationResult(LocationResult.create(List.of(fix)));
        // Settling here lets the screen act on the fix before the caller checks that the button is
        // enabled.
        Device.settle();
        return scan;
    }

    /** The camera reads a code; the answer comes back and the card's show animation runs. */
    private void read(Act_scan_belritra scan, String code) {
        // The message "camera on" marks a failure caused by the camera refusing the code because
        // it is OFF.
        assertTrue("camera on", camera.readCode(code));
        Device.settle();
        Device.pass(Duration.ofSeconds(1));
    }

    private static View card(Activity a) {
        return a.findViewById(R.id.scan_card_layout);
    }

    private static String prizeText(Activity a) {
        return ((TextView) a.findViewById(R.id.scan_card_txt_prize)).getText().toString();
    }

    /** The finger scratches the whole cover, row by row. */
    private static void scratch(View cover) {
        long t = SystemClock.uptimeMillis();
        // The step is 10 dp in pixels: at density 2 the finger moves every 20 px.
        float step = 10 * cover.getResources().getDisplayMetrics().density;
        cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The bounds use <=, so the last row and column reach the cover's far edges and no strip
        // is left unscratched. Every event shares time t.
        for (float y = 0; y <= cover.getHeight(); y += step)
            for (float x = 0; x <= cover.getWidth(); x += step)
                cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static AlertDialog latestDialog() {
        // The cast is to the androidx AlertDialog, so the screen's dialogs must be of that type
        // for the cast to hold.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The screens the app asked to start since the last look (the permission prompts left out). */
    private List<String> started() {
        // Each call drains the queue, so a later call sees only the screens started after this
        // one.
        List<String> names = new java.util.ArrayList<>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null)
            if (next.getComponent() != null) names.add(next.getComponent().getClassName());
        return names;
    }

    private Vibrator vibrator() {
        return (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Test
    public void winningCodeShowsTheScratchCardThatRevealsThePrize() {
        // With a fix already given, the button is on as soon as the screen opens.
        Act_scan_belritra scan = openScanScreen(9.93, -84.08);
        assertTrue(scan.scanButton.isEnabled());
        assertTrue(camera.readCode("DP0001"));
        // The checks run before settling, while the request is still pending: the progress dialog
        // is up and the button is off so that no second scan starts.
        assertTrue(scan.progressDialog.isShowing());
        assertFalse(scan.scanButton.isEnabled());
        Device.settle();
        Device.pass(Duration.ofSeconds(1));

        assertFalse(scan.progressDialog.isShowing());
        assertEquals(View.VISIBLE, card(scan).getVisibility());
        assertEquals("Hielera portátil", prizeText(scan));
        // The close icon is hidden while the card is up.
        assertEquals(View.GONE, scan.findViewById(R.id.scan_img_close).getVisibility());
        assertEquals(FrameSourceState.OFF, camera.getCurrentState());
        // With the card up the camera is OFF and refuses the next code.
        assertFalse(camera.readCode("DP0003"));

        // A tap on the unscratched card leaves it up.
        scan.findViewById(R.id.scan_card_frame).performClick();
        // A tap before scratching does nothing, even after the card's one second.
        Device.pass(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, card(scan).getVisibility());

        View cover = scan.findViewById(R.id.scan_card_view);
        scratch(cover);
        assertNotNull(scan.getScratchPlayer());
        assertTrue(scan.getScratchPlayer().isPlaying());
        // For a prize, scratching starts the sound, marks the card scratched and vibrates. The
        // losing test expects no vibration.
        assertTrue(scan.isCardScratched());
        assertTrue(shadowOf(vibrator()).isVibrating());
        Device.pass(Duration.ofSeconds(1));
        // The sound lasts 500 ms per the media info set up before each test. After 1 s it has
        // completed, and the screen drops the player to null.
        assertNull("sound ended and released", scan.getScratchPlayer());

        // Once the card is scratched the same tap closes it: the card goes INVISIBLE, the close
        // icon returns, the camera is ON and the button is enabled.
        scan.findViewById(R.id.scan_card_frame).performClick();
        Device.pass(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, card(scan).getVisibility());
        assertFalse(scan.isCardShowing());
        assertEquals(View.VISIBLE, scan.findViewById(R.id.scan_img_close).getVisibility());
        assertEquals(FrameSourceState.ON, camera.getCurrentState());
        assertTrue(scan.scanButton.isEnabled());
        assertTrue(camera.readCode("DP0003"));
        // Settling lets the DP0003 request finish inside this test.
        Device.settle();
    }

    @Test
    public void losingCodeRevealsNoPrizeAndScanningResumes() {
        Act_scan_belritra scan = openScanScreen(9.93, -84.08);
        read(scan, "DP0002");
        assertEquals(View.VISIBLE, card(scan).getVisibility());
        // A code with no prize still shows the card, carrying the scan_no_prize text.
        assertEquals(scan.getString(R.string.scan_no_prize), prizeText(scan));

        scratch(scan.findViewById(R.id.scan_card_view));
        assertTrue(scan.isCardScratched());
        assertFalse(shadowOf(vibrator()).isVibrating());

        // The OK button closes the card just as the tap on the frame does in the winning test.
        scan.findViewById(R.id.scan_card_btn_ok).performClick();
        Device.pass(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, card(scan).getVisibility());
        assertEquals(FrameSourceState.ON, camera.getCurrentState());
        assertTrue(scan.scanButton.isEnabled());
    }

    @Test
    public void invalidOrUsedCodeShowsTheErrorDialog() {
        Act_scan_belritra scan = openScanScreen(9.93, -84.08);
        // An unknown code leaves the card hidden and shows error_code_scan_1. The camera stays OFF
        // and the button off until the dialog's positive button is pressed.
        read(scan, "XX9999");
        assertFalse(scan.progressDialog.isShowing());
        assertEquals(View.INVISIBLE, card(scan).getVisibility());
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(scan.getString(R.string.error_code_scan_1), message(dialog));
        assertFalse(scan.scanButton.isEnabled());
        assertEquals(FrameSourceState.OFF, camera.getCurrentState());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle();
        assertFalse(dialog.isShowing());
        assertEquals(FrameSourceState.ON, camera.getCurrentState());
        assertTrue(scan.scanButton.isEnabled());

        // A code someone already used: "report a problem" opens the report screen with its exit.
        read(scan, "DP0002");
        // Closing the first DP0002 card lets the camera read the same code again. The second read
        // is answered with the used-code message, error_code_scan_2.
        scan.findViewById(R.id.scan_card_btn_ok).performClick();
        Device.pass(Duration.ofSeconds(1));
        read(scan, "DP0002");
        dialog = latestDialog();
        assertEquals(scan.getString(R.string.error_code_scan_2), message(dialog));
        // The negative button opens Act_report_problem with getShowExit true.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.settle();
        assertFalse(dialog.isShowing());
        Activity report = Device.follow();
        assertEquals(Act_report_problem.class, report.getClass());
        assertTrue(((Act_report_problem) report).getShowExit());
    }

    @Test
    public void noScansLeftIsMappedToItsMessage() {
        Act_scan_belritra scan = openScanScreen(9.93, -84.08);
        for (String code : new String[] {"DP0002", "DP0004", "DP0006", "DP0008", "DP0003"}) {
            // The task runs directly, without the camera, sending time 0 at 0,0. Each of the five
            // codes is settled before the next one goes out.
            new PackageScanTask(scan, code, 0L, 0.0, 0.0, new ScanBelritraListener(scan)).execute();
            Device.settle();
        }
        // The sixth request is answered with the no-scans-left error. The listener shows that
        // error as error_code_scan_3.
        new PackageScanTask(scan, "DP0005", 0L, 0.0, 0.0, new ScanBelritraListener(scan)).execute();
        Device.settle();
        assertEquals(scan.getString(R.string.error_code_scan_3),
                message(latestDialog()));
    }

    @Test
    public void theFixGoesIntoTheScanAndWithoutOneTheScanStartsAfterTheTimeout() {
        Act_scan_belritra scan = openScanScreen(9.93, -84.08);
        // The default zone is JVM-wide, so it is saved here and restored in finally. Otherwise
        // later tests would run in the changed zone.
        TimeZone zone = TimeZone.getDefault();
        // The device is six hours behind UTC: the scan's end time still goes out as the UTC time.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Costa_Rica"));
        try {
            read(scan, "DP0002");
        } finally {
            TimeZone.setDefault(zone);
        }
        JsonObject sent = server.api.scans().get(0);
        assertEquals("DP0002", sent.get("packageCode").getAsString());
        // Instant.parse takes only an ISO-8601 instant. Local time sent as UTC would be off by 6
        // h, which is 21,600,000 ms, far beyond the 60,000 ms allowed.
        assertEquals(System.currentTimeMillis(), Instant.parse(sent.get("endDate").getAsString()).toEpochMilli(), 60_000);
        assertEquals(9.93, sent.get("lat").getAsDouble(), 1e-9);
        assertEquals(-84.08, sent.get("lon").getAsDouble(), 1e-9);
        // Finishing this screen lets the next openScanScreen start its own screen, with no fix
        // given.
        scan.finish();

        // No fix comes: the scanner starts once the wait is over, and the scan goes out at 0,0.
        Act_scan_belritra noFix = openScanScreen();
        // At 9 s the button is still off and at 11 s it is on, so the wait ends between those two
        // times.
        Device.pass(Duration.ofSeconds(9));
        assertFalse(noFix.scanButton.isEnabled());
        Device.pass(Duration.ofSeconds(2));
        assertTrue(noFix.scanButton.isEnabled());
        read(noFix, "DP0004");
        sent = server.api.scans().get(1);
        assertEquals("DP0004", sent.get("packageCode").getAsString());
        // A tolerance of 0 requires exactly 0.0: without a fix, the coordinates default to zero.
        assertEquals(0.0, sent.get("lat").getAsDouble(), 0);
        assertEquals(0.0, sent.get("lon").getAsDouble(), 0);
    }

    @Test
    public void scanScreenButtons() {
        Act_scan_belritra scan = openScanScreen(9.93, -84.08);
        scan.findViewById(R.id.scan_txt_report).performClick();
        // Opening the report leaves the scan screen running. Opening the prizes finishes it. Both
        // pass showExit true.
        assertFalse(scan.isFinishing());
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(Act_report_problem.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getBooleanExtra("showExit", false));

        scan.findViewById(R.id.scan_txt_prizes).performClick();
        assertTrue(scan.isFinishing());
        Intent prizes = shadowOf(app).getNextStartedActivity();
        assertEquals(Act_prizes.class.getName(), prizes.getComponent().getClassName());
        assertTrue(prizes.getBooleanExtra("showExit", false));

        // A new screen is opened because the first one is finishing.
        Act_scan_belritra again = openScanScreen(9.93, -84.08);
        again.findViewById(R.id.scan_img_close).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void startScreenAsksCameraThenLocationAndShowsEachRefusal() {
        Act_start start = Device.launch(Act_start.class, new Intent());
        View scanImage = start.findViewById(R.id.start_img_scan);
        // A press that a scrolling parent takes over (cancel, no up) springs back as a release does.
        scanImage.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // A cancel with no up must still return the image to scale 1 within one second.
        scanImage.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        Device.pass(Duration.ofSeconds(1));
        assertEquals(1f, scanImage.getScaleX(), 0);
        scanImage.performClick();
        // Camera is requested first. Location is requested only after camera is granted.
        assertEquals(Manifest.permission.CAMERA, shadowOf(start).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric shows no prompt, so the result is handed to the screen by hand, with the
        // request code the screen exposes.
        start.onRequestPermissionsResult(start.getCameraPermissionRequestCode(), new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(start.getString(R.string.must_accept_camera_permission), ShadowToast.getTextOfLatestToast());

        // The grant is also made on the app, so any permission check inside the handler agrees
        // with the result passed in.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        start.onRequestPermissionsResult(start.getCameraPermissionRequestCode(), new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(start.getLocationPermissionRequestCode(), shadowOf(start).getLastRequestedPermission().requestCode);
        start.onRequestPermissionsResult(start.getLocationPermissionRequestCode(), new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(start.getString(R.string.no_position_permission), ShadowToast.getTextOfLatestToast());
        // After a refusal, no screen is started.
        assertTrue(started().isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start.onRequestPermissionsResult(start.getLocationPermissionRequestCode(), new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Act_scan_belritra.class, Device.follow().getClass());
    }
}
