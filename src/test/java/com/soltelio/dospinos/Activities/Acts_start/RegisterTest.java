/*
 * Robolectric tests for the registration screen. A set of helpers fill the five text fields in a
 * fixed order, tick checkboxes, tap register and pick a photo source. The tests follow a gallery
 * photo through the crop screen, register, activate and sign in. They also check the order of the
 * form's validation toasts, the server's refusal dialogs, the camera path and a cancelled capture,
 * and the contract links.
 */
package com.soltelio.dospinos.Activities.Acts_start;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.*;
import androidx.core.content.FileProvider;
import app.*;
import app.tasks.CredentialAuthTask;
import com.soltelio.dospinos.Activities.Acts_menu.Act_contracts;
import com.soltelio.dospinos.CC.App;
import com.soltelio.dospinos.R;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import device.Device;
import java.io.*;
import java.lang.reflect.Field;
import java.util.Map;
import org.junit.Test;
import stubserver.StubServer;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void fill(Activity a, String... values) {
        // Field order is name, surname, email, password, confirmation; callers must pass at least
        // five values or indexing fails.
        int[] ids = {R.id.register_edt_name, R.id.register_edt_surname, R.id.register_edt_email,
                R.id.register_edt_password, R.id.register_edt_confirm_password};
        for (int i = 0; i < ids.length; i++) ((TextView) a.findViewById(ids[i])).setText(values[i]);
    }

    private static void check(Activity a, int... ids) {
        // Only ticks boxes; none is ever unticked here.
        for (int id : ids) ((CheckBox) a.findViewById(id)).setChecked(true);
    }

    private static void register(Activity a) {
        a.findViewById(R.id.register_btn_register).performClick();
        Device.settle();
    }

    private static Intent choose(Act_register act, int option) {
        // Tapping the user image opens the photo options; the option's click then starts an
        // activity, which is returned (null if none).
        act.findViewById(R.id.register_img_user).performClick();
        act.findViewById(option).performClick();
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void registerWithAPhotoAsksToVerifyTheEmail() throws Exception {
        StubServer server = Accounts.server();
        // Storage write permission is granted before the screen starts; the test then expects the
        // pick intent as the next started activity.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Act_register act = Device.launch(Act_register.class, new Intent());
        Intent gallery = choose(act, R.id.bs_image_gallery);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The user picks a picture; the crop screen the app starts trims it
        File picked = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 40×30 ARGB bitmap written as JPEG at quality 90 serves as the picked image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picked file's URI comes back as the gallery result; the screen must then start the
        // crop activity, read on the next line.
        shadowOf(act).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent request = shadowOf(act).getNextStartedActivity();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        // The crop screen's own result code and intent are fed back to the register screen, which
        // must then hold a photo URI.
        shadowOf(act).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertNotNull(act.getImagePhotoUri());

        fill(act, "Ana", "Mora", "new@example.com", "secret1", "secret1");
        check(act, R.id.register_check_conditions, R.id.register_check_privacy, R.id.register_check_rules);
        register(act);
        // A successful registration asks the user to verify the email, and confirming closes the
        // screen.
        assertEquals(act.getString(R.string.please_verify_email), Dialogs.message());
        Dialogs.yes();
        assertTrue(act.isFinishing());
        // The user clicks the mailed link; the account then signs in and carries the photo
        assertTrue(server.api.activate("new@example.com"));
        // Signing in after activation loads the user with the first name and an image URL from the
        // registration.
        new CredentialAuthTask(app, app, "new@example.com", "secret1", null).execute();
        Device.settle();
        assertEquals("Ana", ((App) app).getUser().getFirstName());
        assertNotNull(((App) app).getUser().getImageUrl());
    }

    @Test
    public void formIsCheckedInOrderAndEachGapShowsItsMessage() {
        Act_register act = Device.launch(Act_register.class, new Intent());
        // `form` starts empty and `slots[i]` says which field receives `values[i]` after step i.
        String[] form = {"", "", "", "", ""}, values = {"Ana", "Mora", "a@example.com", "secret", "12345", "secret1", "secret2", "secret1"};
        int[] slots = {0, 1, 2, 3, 3, 3, 4, 4};
        int[] messages = {R.string.insert_name, R.string.insert_surname, R.string.insert_email, R.string.invalid_password,
                R.string.invalid_password, R.string.invalid_password, R.string.password_confirm_no_match,
                R.string.password_confirm_no_match, R.string.do_check_conditions};
        // Trace: steps 0–2 report name, surname and email while each is empty. Step 3 reports an
        // empty password, step 4 "secret" and step 5 "12345", all as invalid. Steps 6–7 report a
        // confirmation that is empty, then "secret2", as not matching. Step 8 has a complete form
        // and asks for the conditions box. That makes nine runs for eight values.
        for (int i = 0; i <= values.length; i++) {
            fill(act, form);
            register(act);
            assertEquals(act.getString(messages[i]), ShadowToast.getTextOfLatestToast());
            // On the last run i equals values.length, so the form is left as it is.
            if (i < values.length) form[slots[i]] = values[i];
        }
        check(act, R.id.register_check_conditions);
        register(act);
        // The boxes are checked in order, conditions, privacy, then rules, each missing one
        // reported by a toast.
        assertEquals(act.getString(R.string.do_check_privacy), ShadowToast.getTextOfLatestToast());
        check(act, R.id.register_check_privacy);
        register(act);
        assertEquals(act.getString(R.string.do_check_rules), ShadowToast.getTextOfLatestToast());
        // Every failure here is a toast; no dialog was shown.
        assertNull(Dialogs.message());
    }

    @Test
    public void serverRefusalsShowTheirMessages() {
        Accounts.register("taken@example.com", "secret1");
        Act_register act = Device.launch(Act_register.class, new Intent());
        check(act, R.id.register_check_conditions, R.id.register_check_privacy, R.id.register_check_rules);
        // The email differs from the registered one only in case, and is still refused as already
        // registered.
        fill(act, "Ana", "Mora", "TAKEN@example.com", "secret1", "secret1");
        register(act);
        assertEquals(act.getString(R.string.user_already_registered), Dialogs.message());
        // No activation mail can reach an address without a domain
        fill(act, "Ana", "Mora", "ana@nowhere", "secret1", "secret1");
        register(act);
        assertEquals(act.getString(R.string.failed_to_send_activation_email), Dialogs.message());
        // After both refusals the screen stays open.
        assertFalse(act.isFinishing());
    }

    @Test
    public void cameraPhotoGoesToTheCropAndACancelledOneDoesNot() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A device keeps its public picture folders on its external storage (Robolectric splits
        // them); FileProvider's roots cached by an earlier test's storage are dropped
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps its path roots in the private static map sCache; it is reached by
        // reflection and cleared, so the roots are rebuilt from the directory set above.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Act_register act = Device.launch(Act_register.class, new Intent());

        Intent camera = choose(act, R.id.bs_image_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The file URI the camera was asked to write to.
        Uri target = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera result carries no data, since the picture goes to that URI.
        shadowOf(act).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(act).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen gets that same URI as its source.
        assertEquals(target, crop.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE"));
        // The photo URI stays unset until a crop comes back.
        assertNull(act.getPhotoUri());

        // A cancelled capture sets no photo and starts no crop screen.
        shadowOf(act).receiveResult(choose(act, R.id.bs_image_photo), Activity.RESULT_CANCELED, null);
        assertNull(act.getPhotoUri());
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void contractLinksOpenTheirContracts() {
        Act_register act = Device.launch(Act_register.class, new Intent());
        int[] links = {R.id.register_txt_conditions, R.id.register_txt_privacy, R.id.register_txt_rules};
        // Contract ids in link order: conditions 11, privacy 10, rules 12.
        long[] ids = {11, 10, 12};
        int[] titles = {R.string.terms_and_conditions, R.string.privacy_policy, R.string.rules_of_promotion};
        for (int i = 0; i < links.length; i++) {
            act.findViewById(links[i]).performClick();
            Intent next = shadowOf(act).getNextStartedActivity();
            assertEquals(Act_contracts.class.getName(), next.getComponent().getClassName());
            assertEquals(ids[i], next.getLongExtra("contract_id", -1));
            assertEquals(act.getString(titles[i]), next.getStringExtra("title"));
        }
    }
}
