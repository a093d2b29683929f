// Stand-in for the Android Image Cropper library's CropImageActivity (not served here): with no crop
// window to drag, it crops the largest centred area of the asked aspect ratio, writes it as a JPEG
// of the asked quality to the cache and returns its Uri (error code 204 with the exception on failure).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        try {
            Uri out = crop((Uri) in.getParcelableExtra(CropImage.EXTRA_SOURCE),
                    in.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT, false),
                    in.getIntExtra(CropImage.EXTRA_ASPECT_X, 1), in.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1),
                    in.getIntExtra(CropImage.EXTRA_QUALITY, 90));
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, out));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_RESULT_ERROR, e));
        }
        finish();
    }

    private Uri crop(Uri source, boolean fix, int ax, int ay, int quality) throws IOException {
        if (source == null) throw new IOException("No image to crop");
        Bitmap bitmap;
        try (InputStream is = getContentResolver().openInputStream(source)) {
            // The image is decoded as stored, without the EXIF rotation the library applies, so a
            // rotated photo is cropped unturned.
            bitmap = BitmapFactory.decodeStream(is);
        }
        if (bitmap == null) throw new IOException("Cannot decode image " + source);
        int w = bitmap.getWidth(), h = bitmap.getHeight(), cw = w, ch = h;
        if (fix && ax > 0 && ay > 0) {
            if ((long) w * ay > (long) h * ax) cw = (int) ((long) h * ax / ay);
            else ch = (int) ((long) w * ay / ax);
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, Math.max(cw, 1), Math.max(ch, 1));
        File file = new File(getCacheDir(), "cropped" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, quality, os);
        }
        return Uri.fromFile(file);
    }
}
