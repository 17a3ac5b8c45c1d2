/*
 * Downloads a URL's body into a given File on a background thread with TFNetwork's shared
 * OkHttpClient. On success the callback gets the string "Complete" rather than the body; HTTP
 * errors and exceptions post their failure through MainThread from the background thread and
 * return the "tf_async_error" marker, which handleResult then skips so the failure is reported
 * once.
 */
package com.velvatro.android.network;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.velvatro.android.social.Logger;
import com.velvatro.android.social.MainThread;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;

class HttpGetFileAsyncTask extends AsyncTask<String, Void, String> {
    final TFNetwork network;
    private ResponseCallback callback;
    private File file;

    public HttpGetFileAsyncTask(TFNetwork network, File file, ResponseCallback callback) {
        super();

        this.network = network;
        this.callback = callback;
        this.file = file;
    }

    @Override
    protected String doInBackground(String... strings) {
        return runRequest(strings);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

    protected String runRequest(String... urlStrings) {
        String response = "tf_async_error";

        OkHttpClient client = network.getHttpClient();

        Request request = new Request.Builder().url(urlStrings[0]).build();

        try {
            Response httpResponse = client.newCall(request).execute();
            if (httpResponse.isSuccessful()) {
                // download the body and save it to the file
                BufferedInputStream input = new BufferedInputStream(httpResponse.body().byteStream());
                FileOutputStream out = new FileOutputStream(this.file);
                byte data[] = new byte[2048];
                int read;

                try {
                    // read returns -1 at end of stream, which ends the loop; a 5000-byte body is
                    // written as 2048, 2048 and 904 bytes.
                    while ((read = input.read(data)) > 0) {
                        out.write(data, 0, read);
                    }
                    input.close();
                    out.close();
                } catch (Exception ex) {
                    Logger.log("File From URL Write Error", ex.getLocalizedMessage());
                    Crashlytics.logException(ex);
                    input.close();
                    out.close();
                    throw ex;
                }

                // Set only after the copy loop finishes without error; this is the text onSuccess
                // receives.
                response = "Complete";
            } else {
                httpResponse.body().close();
                MainThread.post(new FailureRunnable(callback, httpResponse.code(), httpResponse.message()));
                response = "tf_async_error";
            }
        } catch (Exception e) {
            Logger.log("AsyncGetError", "Exception generates caz of httpResponse :" + e);
            e.printStackTrace();
            Crashlytics.logException(e);
            MainThread.post(new FailureRunnable(callback, 0, e.toString()));
            response = "tf_async_error";
        }
        return response;
    }

    protected void handleResult(String response) {
        super.onPostExecute(response);
        if (response != null) {
            if (!response.equals("tf_async_error")) {
                callback.onSuccess(response);
            }
        } else {
            callback.onFailure(0, "null response");
        }
    }
}
