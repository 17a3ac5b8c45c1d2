/*
 * Performs a GET on a background thread with TFNetwork's shared OkHttpClient and hands the body
 * text to the callback on the UI thread. runRequest returns either the body or the
 * "tf_async_error" marker; for the marker the failure has already been posted through MainThread
 * from the background thread, so handleResult only reports success or a null result.
 */
package com.velvatro.android.network;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.velvatro.android.social.Logger;
import com.velvatro.android.social.MainThread;

class HttpGetAsyncTask extends AsyncTask<String, Void, String> {
    final TFNetwork network;
    private ResponseCallback callback;

    public HttpGetAsyncTask(TFNetwork network, ResponseCallback callback) {
        super();

        this.network = network;
        this.callback = callback;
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
        // The marker is the starting value, so any path that does not read a body ends as a
        // failure.
        String response = "tf_async_error";

        OkHttpClient client = network.getHttpClient();

        Request request = new Request.Builder().url(urlStrings[0]).build();

        try {
            Response httpResponse = client.newCall(request).execute();
            if (httpResponse.isSuccessful()) {
                response = httpResponse.body().string();
            } else {
                // The unused body is closed to release the connection; the HTTP status code and
                // reason phrase become the failure code and message, e.g. 404 with its phrase.
                httpResponse.body().close();
                MainThread.post(new FailureRunnable(callback, httpResponse.code(), httpResponse.message()));
                response = "tf_async_error";
            }
        } catch (Exception e) {
            Logger.log("AsyncGetError", "Exception generates caz of httpResponse :" + e);
            Logger.logException(e);
            Crashlytics.logException(e);
            // Exceptions from executing the call or reading the body become failure code 0 with
            // the exception text.
            MainThread.post(new FailureRunnable(callback, 0, e.toString()));
            response = "tf_async_error";
        }
        return response;
    }

    protected void handleResult(String response) {
        super.onPostExecute(response);
        if (response != null) {
            // The marker is skipped rather than reported, because a FailureRunnable already
            // delivered that failure; reporting here too would call onFailure twice.
            if (!response.equals("tf_async_error")) {
                callback.onSuccess(response);
            }
        } else {
            callback.onFailure(0, "null response");
        }
    }
}
