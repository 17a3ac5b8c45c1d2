/*
 * Calls the task listener's onStart from run, so it fires on whichever thread runs this Runnable.
 */
package com.velvatro.android.network;

class UploadStarter implements Runnable {
    final TFFileUploadTask task;

    UploadStarter(TFFileUploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.onStart();
    }
}
