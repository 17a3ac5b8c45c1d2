/*
 * Uploads a video, given by a Uri, as the raw body of a POST to the first URL, on a background
 * thread. The Uri is resolved to a file path, the file's length is stored in totalBytes, and the
 * file body is wrapped in a ProgressRequestBody with this task so progress can be measured against
 * that total. The result is the response text or the "tf_async_error" marker.
 */
package com.velvatro.android.network;

import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.social.ColorUtil;
import com.velvatro.android.social.Logger;

import java.io.File;

public class TFVideoUploadTask extends TFFileUploadTask {
    private Uri uri = null;

    public TFVideoUploadTask(Uri uri, ProgressCallback callback) {
        super(callback);
        this.uri = uri;
    }

    @Override
    protected String doInBackground(String... strings) {
        return uploadVideo(strings);
    }

    protected String uploadVideo(String... urlStrings) {

        // Started is signalled before any work, so the listener hears of it even when resolving
        // the path fails.
        notifyStarted();

        String response = "tf_async_error";
        System.gc();

        try {
            // The path and Uri are logged and attached to Crashlytics before use, so a failed
            // upload's report shows which file was tried; a null path then makes new File throw
            // NullPointerException, which the catch turns into the error marker.
            String file_path = ColorUtil.getPathFromUri(VPAppDelegate.getAppContext(), uri);
            Logger.log("Video Path", file_path);
            Logger.log("Video URI", this.uri == null ? "null" : this.uri.toString());

            Crashlytics.setString("video_path", file_path == null ? "null" : file_path);
            Crashlytics.setString("video_uri", this.uri == null ? "null" : this.uri.toString());

            File sourceFile = new File(file_path);
            this.totalBytes = sourceFile.length();

            RequestBody file_body = new ProgressRequestBody(RequestBody.create(MediaType.parse("video/*"), sourceFile), this);
            Request request = new Request.Builder().url(urlStrings[0]).post(file_body).build();
            OkHttpClient client = TFNetwork.getInstance().getHttpClient();
            Response httpResponse = client.newCall(request).execute();

            if (httpResponse.isSuccessful()) {
                response = httpResponse.body().string();
            } else {
                httpResponse.body().close();
                response = "tf_async_error";
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            response = "tf_async_error";
        }

        return response;
    }
}
