/*
 * Stand-in for the Aviary image editor activity, which is not served: it edits nothing, saves the
 * picture it was given in the output format it was asked for (a new file), and hands that file
 * back at once as RESULT_OK with the file's Uri as the result data.
 */
package com.aviary.android.feather.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FeatherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri picture = getIntent().getData();
        if (picture != null) {
            try (InputStream in = getContentResolver().openInputStream(picture)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                File saved = File.createTempFile("edited", ".jpg", getCacheDir());
                try (OutputStream out = new FileOutputStream(saved)) {
                    // Fixed quality 90; the size, preview and tool-list extras go unused here,
                    // unlike the Aviary editor, which applies them.
                    bitmap.compress(Bitmap.CompressFormat.valueOf(getIntent().getStringExtra("output-format")), 90, out);
                }
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(saved)));
            } catch (Exception e) {
                setResult(RESULT_FIRST_USER);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
