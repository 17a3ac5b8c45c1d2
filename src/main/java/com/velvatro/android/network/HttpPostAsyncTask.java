/*
 * Sends a form-encoded POST on a background thread with TFNetwork's shared OkHttpClient, building
 * the form from every key and value in the params map. The body text goes to the callback's
 * onSuccess; HTTP errors and exceptions post a failure through MainThread and return the
 * "tf_async_error" marker, which handleResult then skips so the failure is reported only once.
 */
package com.velvatro.android.network;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.velvatro.android.social.MainThread;

import java.util.HashMap;
import java.util.Iterator;

class HttpPostAsyncTask extends AsyncTask<String, Void, String> {
    final TFNetwork network;
    private ResponseCallback callback;
    private HashMap<String, String> params;

    public HttpPostAsyncTask(TFNetwork network, ResponseCallback callback, HashMap<String, String> params) {
        super();

        this.network = network;
        this.callback = callback;
        this.params = params;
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
        String response;

        // A null URL makes no request and yields an empty string, which handleResult passes to
        // onSuccess as an empty reply rather than a failure.
        if (urlStrings[0] == null) {
            response = "";
        } else {

            OkHttpClient client = network.getHttpClient();

            FormEncodingBuilder formBuilder = new FormEncodingBuilder();
            // Pairs are added in HashMap iteration order, so the order of fields in the body is
            // not fixed.
            Iterator<String> itr = params.keySet().iterator();
            while (itr.hasNext()) {
                String curKey = itr.next();
                formBuilder.add(curKey, params.get(curKey));
            }
            RequestBody formBody = formBuilder.build();

            Request request = new Request.Builder().url(urlStrings[0]).post(formBody).build();

            try {
                Response httpResponse = client.newCall(request).execute();
                if (httpResponse.isSuccessful()) {
                    response = httpResponse.body().string();
                } else {
                    httpResponse.body().close();
                    // The status code and reason phrase become the failure code and message; the
                    // body is closed unread to release the connection.
                    MainThread.post(new FailureRunnable(callback, httpResponse.code(), httpResponse.message()));
                    response = "tf_async_error";
                }
            } catch (Exception e) {
                System.out.println("Exception generates caz of httpResponse :" + e);
                e.printStackTrace();
                Crashlytics.logException(e);
                // Any exception from the call is reported as code 0 with the exception text.
                MainThread.post(new FailureRunnable(callback, 0, e.toString()));
                response = "tf_async_error";
            }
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
            callback.onFailure(0, "");
        }
    }
}
