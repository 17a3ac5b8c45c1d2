/*
 * Static helpers with no shared state. Colour ints are written as text or hex or forced opaque, dp
 * values are converted to px, and URIs and package info are resolved through the given Context.
 */
package com.velvatro.android.social;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Colour, unit and resource helpers shared by the views, the style model and the uploads.
 */
public class ColorUtil {

    /**
     * Writes "R,G,B,A" in decimal, the form JsonUtils.parseColor reads back.
     */
    public static String formatColor(int color) {
        // Example: opaque red 0xFFFF0000 becomes "255,0,0,255", with alpha written last.
        return Color.red(color) + "," + Color.green(color) + "," + Color.blue(color) + "," + Color.alpha(color);
    }

    public static String toColorString(int color) {
        return formatColor(color);
    }

    /**
     * The colour made opaque.
     */
    public static int normalizeColor(int color) {
        // Example: 0x00123456 becomes 0xFF123456, and the RGB bits are left unchanged.
        return color | 0xFF000000;
    }

    /**
     * "#RRGGBB", with the alpha appended as "AA" when the colour is not opaque.
     */
    public static String toHex(int color) {
        // Masking removes the alpha, so %06X always gives six zero-padded digits.
        String hex = String.format("#%06X", color & 0xFFFFFF);
        if (Color.alpha(color) != 255) {
            // Example: 0x80FF0000 gives "#FF000080", with the alpha after the RGB digits.
            hex += String.format("%02X", Color.alpha(color));
        }
        return hex;
    }

    public static int dpToPx(float dp, float density) {
        // Rounds to the nearest pixel: 10 dp gives 15 at density 1.5 and 13 at density 1.33.
        return Math.round(dp * density);
    }

    /**
     * The file behind a file or media content URI, or null when the provider names none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // A file URI needs no query, because its path is already the file path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = { MediaStore.MediaColumns.DATA };
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read, and an empty cursor gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closed in finally, so the cursor is released whether the read returns or throws.
            cursor.close();
        }
    }

    public static Uri getRawResourceUri(Context context, int resId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId);
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception is rethrown unchecked, so callers never receive a sentinel
            // version code.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
}
