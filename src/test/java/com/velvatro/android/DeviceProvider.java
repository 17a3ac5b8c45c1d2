/*
 * Base for the device's content providers. install() builds the given subclass through Robolectric
 * and creates it with a ProviderInfo that names its authority. Every ContentProvider operation
 * here answers null or zero, so a subclass overrides only what a test reaches.
 */
package com.velvatro.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * A content provider of the device, installed under its authority; it answers only what the
 * subclass overrides.
 */
public abstract class DeviceProvider extends ContentProvider {

    static void install(Class<? extends DeviceProvider> provider, String authority) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        Robolectric.buildContentProvider(provider).create(info);
    }

    @Override
    public boolean onCreate() {
        // Answering true reports the provider as loaded; there is nothing to set up.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
