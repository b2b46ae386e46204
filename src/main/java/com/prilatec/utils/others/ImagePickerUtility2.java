package com.prilatec.utils.others;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.prilatec.R;
import com.prilatec.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A screen that lets the user pick a picture with the camera or from the gallery and hands the picked
 * picture to {@link #selectedImage} as the path of a file in the app's cache. Java, so that Kotlin
 * subclasses may override selectedImage with a String or a String? parameter.
 */
public abstract class ImagePickerUtility2 extends BaseActivity {
    private static final int CAMERA = 1013;
    private static final int GALLERY = 1012;

    public abstract void selectedImage(String imagePath);

    /** Asks camera or gallery, then opens the one chosen. */
    public void ImagePickers(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.choose_picture)
                .setItems(new CharSequence[] {getString(R.string.camera), getString(R.string.gallery)}, (dialog, which) -> {
                    if (which == 0) {
                        // Without an output Uri, the camera returns only a small thumbnail, in the
                        // "data" extra.
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
                    } else {
                        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), GALLERY);
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, empty results and other request codes stop here, so selectedImage is
        // never called for them.
        if (resultCode != RESULT_OK || data == null || (requestCode != CAMERA && requestCode != GALLERY)) return;
        // Every pick gets a new file name, so earlier picked files stay on disk unchanged.
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Camera thumbnails are re-encoded as JPEG at quality 90. Gallery bytes are copied as
            // they are, whatever their format.
            if (requestCode == CAMERA) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the stream. The loop also stops on a zero-byte
                    // read.
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            // When the file cannot be written, the message is shown and selectedImage is not
            // called.
            CommonMethods.failureMethod(this, e.getMessage());
            return;
        }
        selectedImage(file.getAbsolutePath());
    }
}
