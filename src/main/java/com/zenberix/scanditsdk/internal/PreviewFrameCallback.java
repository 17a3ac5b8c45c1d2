package com.zenberix.scanditsdk.internal;

import android.hardware.Camera;

/**
 * A listener class that dispatches camera preview frames to an internal belritra engine.
 * */
final class PreviewFrameCallback implements Camera.PreviewCallback {

    final EngineThread engine;

	PreviewFrameCallback(EngineThread engine) {
	    this.engine = engine;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
        // Without handler mode the frame is processed on the thread that delivers the callback.
        // Otherwise it is queued as message 3, which EngineMessageHandler passes to processFrame.
        if (!engine.handlerMode) {
            engine.processFrame(data);
        } else {
            engine.messageHandler.sendMessage(engine.messageHandler.obtainMessage(3, data));
        }
	}
}
