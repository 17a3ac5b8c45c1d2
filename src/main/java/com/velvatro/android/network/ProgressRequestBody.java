/*
 * Wraps another RequestBody. Content type and length pass straight through, and writing sends the
 * wrapped body's bytes through a ByteCountingSink that reports to the upload task.
 */
package com.velvatro.android.network;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;

/**
 * An upload's request body that tells its task how many bytes have been written so far.
 */
class ProgressRequestBody extends RequestBody {
    final RequestBody body;
    final TFFileUploadTask task;

    ProgressRequestBody(RequestBody body, TFFileUploadTask task) {
        this.body = body;
        this.task = task;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A fresh counter is made for each writeTo, so a repeated write starts its count from
        // zero.
        BufferedSink counting = Okio.buffer(new ByteCountingSink(sink, task));
        body.writeTo(counting);
        // Flushing pushes the buffered tail through the counting sink; without it the last bytes
        // could remain unwritten and unreported.
        counting.flush();
    }
}
