/*
 * Finishes the contact selector activity when the view is clicked, closing the screen without
 * posting any selection.
 */
package com.velvatro.android.contact.selector;

import android.view.View;

class CloseActivityClickListener implements View.OnClickListener {
    final VPContactSelectorActivity activity;
    CloseActivityClickListener(VPContactSelectorActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
