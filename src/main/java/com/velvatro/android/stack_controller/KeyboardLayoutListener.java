/*
 * Watches the global layout of a view to decide whether the soft keyboard is open, hiding the
 * controller's menu bars while it is and restoring them once it closes. keyboardHeight of -1 means
 * no keyboard is open, so the restore runs only once per close and not on every layout pass.
 */
package com.velvatro.android.stack_controller;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final VPStackController controller;
    final View              view;
    private int             keyboardHeight;


    KeyboardLayoutListener(VPStackController newController, View newView) {
        controller = newController;
        view = newView;
        keyboardHeight = -1;
    }


    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        //r will be populated with the coordinates of your view that area
        // still visible.
        int heightDiff = view.getRootView()
                             .getHeight() - r.bottom;
        // For example, with a root height of 2000 px, a gap of more than 300 px counts as a
        // keyboard.
        if (heightDiff > view.getRootView()
                             .getHeight() * 0.15) { // if more than 15% of the
            // screen, its probably a
            // keyboard...
            keyboardHeight = heightDiff;
            controller.hideMenuBars();
        } else if (keyboardHeight != -1) {
            // the keyboard has closed: bring back the bars it hid
            keyboardHeight = -1;
            controller.updateMenuForFragment();
        }
    }
}
