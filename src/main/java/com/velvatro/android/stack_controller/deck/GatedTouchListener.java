/*
 * Touch listener that consumes every touch while its layout is user-disabled and lets touches pass
 * otherwise.
 */
package com.velvatro.android.stack_controller.deck;

import android.view.MotionEvent;
import android.view.View;

public class GatedTouchListener implements View.OnTouchListener {

    final GatedFrameLayout layout;

    public GatedTouchListener(GatedFrameLayout layout) {
        this.layout = layout ;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Returning true means the view's own onTouchEvent is not run for this touch.
        return (!this.layout.userEnabled) ;
    }
}
