/*
 * Posted by showActivity to the main looper; it sets the loading flag and shows the overlay, or
 * only records the flag for onCreateView when no view exists yet.
 */
package com.velvatro.android.contact.selector;

import android.view.View;

class ShowActivityRunnable implements Runnable {
    final BaseContactSelectorFragment fragment;
    ShowActivityRunnable(BaseContactSelectorFragment fragment){
        super();
        this.fragment = fragment;
    }
    @Override
    public void run() {
        fragment.activityVisible = true;
        if (fragment.activityBackgroundView != null) {
            fragment.activityBackgroundView.setVisibility(View.VISIBLE);
        }
    }
}
