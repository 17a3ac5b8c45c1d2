/*
 * Tracks one upload at a time through the static currentTask, which the upload methods set and the
 * wrapping ClearingUploadCallback clears when the upload ends. Progress and size read 0 while
 * nothing is uploading.
 */
package com.velvatro.android.network;

import android.graphics.Bitmap;
import android.net.Uri;

public class UploadManager {

    static TFFileUploadTask currentTask = null;

    public static boolean isUploading() {
        return currentTask != null;
    }

    public static int getProgress() {
        return isUploading() ? currentTask.getProgress() : 0;
    }

    public static long getUploadSize() {
        return isUploading() ? currentTask.getTotalBytes() : 0;
    }

    public static void cancelUpload() {
        if (isUploading()) {
            // cancel(true) may interrupt the worker thread; currentTask stays set until a wrapped
            // callback clears it.
            currentTask.cancel(true);
        }
    }

    public static void uploadImage(Bitmap image, String url, ProgressCallback callback) {
        // Starting a new upload replaces currentTask; a task already running is not cancelled
        // here.
        currentTask = new TFImageUploadTask(image, wrapCallback(callback));
        currentTask.execute(url);
    }

    public static void uploadVideo(Uri uri, String url, ProgressCallback callback) {
        currentTask = new TFVideoUploadTask(uri, wrapCallback(callback));
        currentTask.execute(url);
    }

    private static ProgressCallback wrapCallback(ProgressCallback callback) {
        return new ClearingUploadCallback(callback);
    }
}
