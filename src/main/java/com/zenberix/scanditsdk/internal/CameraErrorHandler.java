/*
 * Runs on the looper it is given and handles message 0 by showing an alert that the camera could
 * not be opened, built from the engine's context. The alert's single button dismisses it through
 * DialogDismissListener. Other message codes do nothing.
 */
package com.zenberix.scanditsdk.internal;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A handler that takes messages from the engine thread when an
 * error occurs with the camera.
 */
final class CameraErrorHandler extends Handler {

    final EngineThread engine;

    public CameraErrorHandler(EngineThread engine, Looper looper) {
        super(looper);
        this.engine = engine;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
        case 0: {
            // The context is held weakly and may be unset or already collected; in either case no
            // dialog appears and the message is dropped.
            if (engine.contextRef != null) {
                Context context = engine.contextRef.get();
                if (context != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Camera Error");
                    builder.setMessage("The device failed to give access to the camera.");
                    builder.setNeutralButton("Ok", new DialogDismissListener(this));
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        } break;
        }        
    }
}
