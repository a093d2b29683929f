/*
 * Drives the edit-profile screen as a user would. The profile screen's options sheet opens it for
 * a result, and the test then edits name and address, toggles gender, picks a birth date, and
 * picks and crops a gallery photo. After saving, the screen closes with RESULT_OK, and both the
 * saved user and the profile screen show the new values. The default time zone is set to
 * America/Costa_Rica for each test and restored afterwards, so date handling runs away from UTC. A
 * second test opens the screen with can_exit false and checks that neither back nor home finishes
 * it.
 */
package com.soltelio.dospinos.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import app.Accounts;
import app.Dialogs;
import app.data.UserProfile;
import app.util.AndroidUtilsKt;
import app.util.AppHelper;
import com.soltelio.dospinos.R;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import device.Device;
import java.io.File;
import java.io.FileOutputStream;
import java.util.TimeZone;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Act_edit_profileTest {
    /**
     * Holds the zone in force before the test, so restoreZone can put it back. TimeZone.setDefault
     * changes the default for the whole process.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /** The device is six hours behind UTC, as the campaign's users are. */
    @Before
    public void costaRica() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/Costa_Rica"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Plays the gallery: hands the screen a picture file as the picked image. */
    private static Uri picture() throws Exception {
        // Writes a real 60 by 40 PNG into the cache directory, so the screen and the cropper have
        // a readable file behind the returned URI.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void editsTheProfileWithDateGenderAndPhotoAndReturnsOk() throws Exception {
        Accounts.server();
        Accounts.signIn("edit@example.com", "secret1");
        Act_profile profile = Device.launch(Act_profile.class, new Intent());
        profile.findViewById(R.id.profile_img_options).performClick();
        profile.findViewById(R.id.bs_profile_edit).performClick();
        // The profile screen starts editing for a result. Its request code is kept so RESULT_OK
        // can be delivered back to it at the end.
        ShadowActivity.IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
        Act_edit_profile screen = Device.launch(Act_edit_profile.class, request.intent);
        assertEquals("Ana", ((EditText) screen.findViewById(R.id.edit_profile_edt_name)).getText().toString());

        ((EditText) screen.findViewById(R.id.edit_profile_edt_name)).setText("Lucía");
        ((EditText) screen.findViewById(R.id.edit_profile_edt_address)).setText("Calle 5, San José");
        CheckBox male = screen.findViewById(R.id.edit_profile_check_male), female = screen.findViewById(R.id.edit_profile_check_female);
        // The boxes act as a pair. After clicks on female, male and male again, male is still
        // checked and female is not, so a second click on a checked box keeps it checked.
        female.performClick();
        male.performClick();
        male.performClick();
        assertTrue(male.isChecked());
        assertFalse(female.isChecked());

        screen.findViewById(R.id.edit_profile_txt_birth_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 4 is May and the date picked is 17 May 1990.
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.settle();
        // The screen's own millisecond value for the pick is kept for comparison after saving and
        // reopening.
        long picked = screen.getBirthDateMillis();

        // Storage permissions are granted before the photo button is clicked, ahead of the gallery
        // intent asserted below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.edit_profile_img_user).performClick();
        screen.findViewById(R.id.bs_image_gallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(screen).callOnActivityResult(gallery.requestCode, Activity.RESULT_OK, new Intent().setData(picture()));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        // The real cropper runs on the crop request, and its result code and intent are fed back
        // to the screen as the crop's answer.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(screen).callOnActivityResult(crop.requestCode, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertNotNull(screen.getImagePhotoUri());

        // The stored profile may hold a decimal, a null or an object; they go back as valid JSON.
        SharedPreferences prefs = AndroidUtilsKt.getPreferences(screen);
        // The stored profile payload gains a decimal, an explicit JSON null and a nested object,
        // and the save must carry them through. JSONObject.NULL is used because put with a plain
        // null would remove the key instead.
        prefs.edit().putString("property_user_payload", new JSONObject(prefs.getString("property_user_payload", "{}"))
                .put("points", 2.5).put("nickname", JSONObject.NULL).put("settings", new JSONObject().put("news", true)).toString()).commit();
        screen.findViewById(R.id.edit_profile_btn_save).performClick();
        Device.settle();
        assertEquals(screen.getString(R.string.profile_edited_succesfully), Dialogs.message());
        Dialogs.yes();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        UserProfile user = AppHelper.INSTANCE.getUser(screen, screen.getApplication());
        assertEquals("Lucía", user.getFirstName());
        assertEquals("Calle 5, San José", user.getAddress());
        assertEquals("male", user.getGender());
        // The birth date goes out as a UTC time and reads back as the instant picked.
        assertEquals(picked / 1000, Device.launch(Act_edit_profile.class, new Intent()).getBirthDateMillis() / 1000);
        // The saved image URL must contain /image once the photo has gone out with the save.
        assertTrue(user.getImageUrl().contains("/image"));
        // The result is delivered by hand to the profile screen. The screen must then show the new
        // first name and the last name Mora from registration, joined by a space.
        shadowOf(profile).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null);
        assertEquals("Lucía Mora", ((TextView) profile.findViewById(R.id.profile_txt_name)).getText().toString());
    }

    @Test
    public void fromTheCompleteProfilePromptItCannotBeLeftUnfinished() {
        Accounts.server();
        Accounts.signIn("mustfill@example.com", "secret1");
        // can_exit false is the extra the complete-profile prompt sends when it opens this screen.
        Act_edit_profile screen = Device.launch(Act_edit_profile.class, new Intent().putExtra("can_exit", false));
        screen.onBackPressed();
        // Both the back key and the action bar's home item are tried, and neither may finish the
        // screen.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertFalse(screen.isFinishing());
    }
}
