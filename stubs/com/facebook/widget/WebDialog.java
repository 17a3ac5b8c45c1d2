/*
 * Stand-in for the Facebook SDK 3.x WebDialog (not served). Facebook's web dialogs need an open
 * session and Facebook's pages; the sign-in stand-in never opens a session, so show() does not
 * show anything and ends on the error path: the listener gets a FacebookException.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends Dialog {

    private final OnCompleteListener onCompleteListener;

    WebDialog(Context context, OnCompleteListener onCompleteListener) {
        super(context);
        this.onCompleteListener = onCompleteListener;
    }

    @Override
    public void show() {
        // The SDK's builder throws this FacebookException at once when the session is not open;
        // this stub builds the dialog and reports the error to the listener instead, synchronously
        // inside show().
        if (onCompleteListener != null) {
            onCompleteListener.onComplete(null, new FacebookException("Attempted to use a Session that was not open."));
        }
    }

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    public static class FeedDialogBuilder {
        private final Context context;
        private final Session session;
        private final Bundle parameters;
        private OnCompleteListener listener;

        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            this.context = context;
            this.session = session;
            this.parameters = parameters;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, listener);
        }
    }
}
