/*
 * Sits between an upload body and the real sink and counts the bytes as they pass through.
 */
package com.velvatro.android.network;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

/**
 * Passes an upload's bytes on and reports the running total to the upload task.
 */
class ByteCountingSink extends ForwardingSink {
    final TFFileUploadTask task;
    /**
     * Counts from 0 for each sink. ProgressRequestBody makes a new sink per writeTo, so each write
     * of the body is counted separately.
     */
    private long bytesWritten = 0;

    ByteCountingSink(Sink delegate, TFFileUploadTask task) {
        super(delegate);
        this.task = task;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);
        bytesWritten += byteCount;
        // Publishes the running total rather than the chunk size: chunks of 8192 and 100 publish
        // 8192, then 8292.
        task.publishBytes(bytesWritten);
    }
}
