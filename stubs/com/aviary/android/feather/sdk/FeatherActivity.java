/*
 * Stand-in for the Aviary image editor activity, which is not served: it edits nothing and hands
 * the picture it was given back at once, as RESULT_OK with the input Uri as the result data.
 */
package com.aviary.android.feather.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class FeatherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri picture = getIntent().getData();
        if (picture != null) {
            setResult(RESULT_OK, new Intent().setData(picture));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
