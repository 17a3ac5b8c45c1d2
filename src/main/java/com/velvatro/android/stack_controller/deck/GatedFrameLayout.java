/*
 * Frame layout with a userEnabled switch. When the switch is false, touches are kept from its
 * children and its own listener consumes them.
 */
package com.velvatro.android.stack_controller.deck;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class GatedFrameLayout extends FrameLayout {

    boolean userEnabled = true;

    public GatedFrameLayout(Context context) {
        super(context);
        // SlidingContentLayout swaps this for its own listener.
        this.setOnTouchListener(new GatedTouchListener(this));
    }

    public void
    setUserEnabled(boolean value) {
        if (this.userEnabled != value) {
            this.userEnabled = value ;
        }
    }

    @Override
    public boolean
    onInterceptTouchEvent(MotionEvent ev) {
        return !this.userEnabled;
    }

}
