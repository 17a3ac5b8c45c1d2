package com.velvatro.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * The device's media store, as far as the camera intents need it: Android scans a file:// capture
 * target into the store and hands the camera the content URI it answers.
 */
public class DeviceMediaProvider extends DeviceProvider {
    private int scanned = 0;

    public static void install() {
        install(DeviceMediaProvider.class, "media");
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + (++scanned)));
        return out;
    }
}
