/*
 * Keeps pictures in a static list and serves them by content URI. add() appends a picture and
 * numbers its URI by list position, and openFile() turns the URI's last segment back into that
 * position. call() answers each scan request with a new file URI, and install() registers the
 * provider under the "media" authority through DeviceProvider.
 */
package com.velvatro.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store, as far as the camera intents and the picker need it: Android scans a
 * file:// capture target into the store and hands the camera the content URI it answers, and the
 * store serves the pictures the device holds.
 */
public class DeviceMediaProvider extends DeviceProvider {
    /**
     * Static, so every instance shares it: a URI answered by add() is served by whichever instance
     * install() created.
     */
    private static final List<File> pictures = new ArrayList<>();
    private int scanned = 0;

    /** Puts a picture in the store; answers its content URI. */
    static Uri add(File picture) {
        pictures.add(picture);
        // The id is the list size after the add, so ids start at 1; the first picture gets
        // .../media/1, the second .../media/2.
        return Uri.parse("content://media/external/images/media/" + pictures.size());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Reverses add()'s numbering, so segment "1" reads index 0. A segment that is not a number
        // throws NumberFormatException, and one past the list throws IndexOutOfBoundsException.
        return ParcelFileDescriptor.open(pictures.get(Integer.parseInt(uri.getLastPathSegment()) - 1), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    public static void install() {
        install(DeviceMediaProvider.class, "media");
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        // Each call advances scanned, so successive scans answer .../file/1, then .../file/2;
        // method, arg and extras are never read.
        out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + (++scanned)));
        return out;
    }
}
