package com.soltelio.dospinos.Activities.Acts_start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.TextView;
import app.Accounts;
import app.Dialogs;
import app.tasks.CredentialAuthTask;
import com.soltelio.dospinos.Activities.Acts_menu.Act_contracts;
import com.soltelio.dospinos.CC.App;
import com.soltelio.dospinos.R;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import device.Device;
import androidx.core.content.FileProvider;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void fill(Activity a, String name, String surname, String email, String password, String confirm) {
        type(a, R.id.register_edt_name, name);
        type(a, R.id.register_edt_surname, surname);
        type(a, R.id.register_edt_email, email);
        type(a, R.id.register_edt_password, password);
        type(a, R.id.register_edt_confirm_password, confirm);
    }

    private static void check(Activity a, int id) {
        ((CheckBox) a.findViewById(id)).setChecked(true);
    }

    private static void register(Activity a) {
        a.findViewById(R.id.register_btn_register).performClick();
        Device.settle();
    }

    /** Plays the crop screen the app started and hands its result back. */
    private static void crop(Act_register act) {
        Intent request = shadowOf(act).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), request.getComponent().getClassName());
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        shadowOf(act).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Device.settle();
    }

    /**
     * The device keeps its public picture folders on its external storage (Robolectric splits them),
     * and this test's storage is fresh: FileProvider's roots cached by an earlier test are dropped.
     */
    private static void storage() throws Exception {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static void photo(OutputStream out) throws Exception {
        try (out) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The user picks a picture in the gallery app; the crop screen trims it. */
    private void pickFromGallery(Act_register act) throws Exception {
        act.findViewById(R.id.register_img_user).performClick();
        act.findViewById(R.id.bs_image_gallery).performClick();
        Intent gallery = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = new File(app.getCacheDir(), "picked.jpg");
        photo(new FileOutputStream(picked));
        shadowOf(act).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(act);
    }

    @Test
    public void registerWithAPhotoAsksToVerifyTheEmail() throws Exception {
        StubServer s = Accounts.server();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Act_register act = Device.launch(Act_register.class, new Intent());
        pickFromGallery(act);
        assertNotNull(act.getImagePhotoUri());

        fill(act, "Ana", "Mora", "new@example.com", "secret1", "secret1");
        check(act, R.id.register_check_conditions);
        check(act, R.id.register_check_privacy);
        check(act, R.id.register_check_rules);
        register(act);

        assertEquals(act.getString(R.string.please_verify_email), Dialogs.message());
        Dialogs.ok();
        assertTrue(act.isFinishing());
        // The user clicks the mailed link; then the account signs in and carries the photo
        assertTrue(s.api.activate("new@example.com"));
        new CredentialAuthTask(app, app, "new@example.com", "secret1", null).execute();
        Device.settle();
        assertEquals("Ana", ((App) app).getUser().getFirstName());
        assertNotNull(((App) app).getUser().getImageUrl());
    }

    @Test
    public void formIsCheckedInOrderAndEachGapShowsItsMessage() {
        Act_register act = Device.launch(Act_register.class, new Intent());
        String[][] steps = {
                {"", "", "", "", ""}, {"Ana", "", "", "", ""}, {"Ana", "Mora", "", "", ""},
                {"Ana", "Mora", "a@example.com", "secret", "secret"}, {"Ana", "Mora", "a@example.com", "12345", "12345"},
                {"Ana", "Mora", "a@example.com", "secret1", "secret2"}};
        int[] messages = {R.string.insert_name, R.string.insert_surname, R.string.insert_email,
                R.string.invalid_password, R.string.invalid_password, R.string.password_confirm_no_match};
        for (int i = 0; i < steps.length; i++) {
            String[] f = steps[i];
            fill(act, f[0], f[1], f[2], f[3], f[4]);
            register(act);
            assertEquals(act.getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }
        fill(act, "Ana", "Mora", "a@example.com", "secret1", "secret1");
        register(act);
        assertEquals(act.getString(R.string.do_check_conditions), ShadowToast.getTextOfLatestToast());
        check(act, R.id.register_check_conditions);
        register(act);
        assertEquals(act.getString(R.string.do_check_privacy), ShadowToast.getTextOfLatestToast());
        check(act, R.id.register_check_privacy);
        register(act);
        assertEquals(act.getString(R.string.do_check_rules), ShadowToast.getTextOfLatestToast());
        assertNull(Dialogs.message());
    }

    @Test
    public void serverRefusalsShowTheirMessages() {
        Accounts.server();
        Accounts.register("taken@example.com", "secret1");
        Act_register act = Device.launch(Act_register.class, new Intent());
        check(act, R.id.register_check_conditions);
        check(act, R.id.register_check_privacy);
        check(act, R.id.register_check_rules);

        fill(act, "Ana", "Mora", "TAKEN@example.com", "secret1", "secret1");
        register(act);
        assertEquals(act.getString(R.string.user_already_registered), Dialogs.message());
        Dialogs.ok();
        // No activation mail can reach an address without a domain
        fill(act, "Ana", "Mora", "ana@nowhere", "secret1", "secret1");
        register(act);
        assertEquals(act.getString(R.string.failed_to_send_activation_email), Dialogs.message());
        Dialogs.ok();
        assertTrue(!act.isFinishing());
    }

    @Test
    public void cameraPhotoGoesToTheCropAndACancelledOneDoesNot() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        storage();
        Act_register act = Device.launch(Act_register.class, new Intent());

        act.findViewById(R.id.register_img_user).performClick();
        act.findViewById(R.id.bs_image_photo).performClick();
        Intent camera = shadowOf(act).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri target = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(target, act.getPhotoUri());
        shadowOf(act).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(act).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(target, crop.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE"));
        assertNull(act.getPhotoUri());

        act.findViewById(R.id.register_img_user).performClick();
        act.findViewById(R.id.bs_image_photo).performClick();
        camera = shadowOf(act).getNextStartedActivity();
        shadowOf(act).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(act.getPhotoUri());
        assertNull(shadowOf(act).getNextStartedActivity());
        assertNull(act.getImagePhotoUri());
    }

    @Test
    public void contractLinksOpenTheirContracts() {
        Act_register act = Device.launch(Act_register.class, new Intent());
        int[] links = {R.id.register_txt_conditions, R.id.register_txt_privacy, R.id.register_txt_rules};
        long[] ids = {11, 10, 11};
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
