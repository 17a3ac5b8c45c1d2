/*
 * Posted by hideActivity to the main looper; it clears the loading flag and hides the overlay, or
 * changes only the flag when no view exists yet.
 */
package com.velvatro.android.contact.selector;

import android.view.View;

class HideActivityRunnable implements Runnable {
    final BaseContactSelectorFragment fragment;
    HideActivityRunnable(BaseContactSelectorFragment fragment){
        super();
        this.fragment = fragment;
    }
    @Override
    public void run() {
        fragment.activityVisible = false;
        if (fragment.activityBackgroundView != null) {
            fragment.activityBackgroundView.setVisibility(View.INVISIBLE);
        }
    }
}
