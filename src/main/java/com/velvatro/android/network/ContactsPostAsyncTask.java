/*
 * An AsyncTask whose background step makes no request and returns the "tf_async_error" marker, so
 * onPostExecute always routes to the callback's onFailure with code 0 and that marker as the
 * message.
 */
package com.velvatro.android.network;

import android.os.AsyncTask;

class ContactsPostAsyncTask extends AsyncTask<String, Void, String> {
    private ResponseCallback callback;

    @Override
    protected String doInBackground(String... strings) {
        return runRequest(strings);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

    // no request is made; the task always ends with the error marker
    protected String runRequest(String... urlStrings) {
        return "tf_async_error";
    }

    /**
     * A null result reports failure with an empty message; any string other than the marker would
     * go to onSuccess.
     */
    protected void handleResult(String response) {
        super.onPostExecute(response);
        if (response != null) {
            if (!response.equals("tf_async_error")) {
                callback.onSuccess(response);
            } else {
                callback.onFailure(0, response);
            }
        } else {
            callback.onFailure(0, "");
        }
    }
}
