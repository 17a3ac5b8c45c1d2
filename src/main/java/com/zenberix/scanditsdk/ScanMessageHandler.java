package com.zenberix.scanditsdk;

import android.os.Handler;
import android.os.Message;

/**
 * Handler used to handle fitPreview messages.
 */
class ScanMessageHandler extends Handler {

    /**
     * The only message handled: arg1 and arg2 carry the buffer width and height, and obj carries
     * the BelritraView.
     */
    public static final int MESSAGE_FITPREVIEW = 0;

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        case MESSAGE_FITPREVIEW:
            ((BelritraView) message.obj).fitPreview(message.arg1, message.arg2);
            break;
        default:
            break;
        }
    }

}
