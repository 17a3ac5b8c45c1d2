package com.velvatro.android.network;

import com.velvatro.android.EventBusHelper;
import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.social.Logger;

/**
 * Reports one banner download. Success saves the banner version for index, and failure only logs;
 * both post a banner download event.
 */
class FileDownloadCallback extends ResponseCallback {
    final TFNetwork network;
    final int index;
    
    FileDownloadCallback(TFNetwork network, int index) {
        this.network = network;
        this.index = index;
    }

    @Override
    public void onSuccess(String response) {
        // The response body is ignored. The version is saved before the event is posted.
        VPAppDelegate.venueStore.saveLogoVersion(index);
        EventBusHelper.postBannerDownloadEvent(true);
    }

    @Override
    public void onFailure(int code, String message) {
        Logger.log("Downlaod File Fail", code+"--"+message);
        EventBusHelper.postBannerDownloadEvent(false);
    }
}
