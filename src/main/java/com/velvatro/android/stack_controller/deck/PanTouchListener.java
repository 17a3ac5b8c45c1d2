/*
 * Handles touches on the sliding content. While locked, a release reports a locked tap, and while
 * open, a release animates it closed. While closed with panning on, single-finger moves drag it
 * sideways, and a release or cancel snaps it open or closed. Anything else falls to the inherited
 * gate, which consumes a touch only while the content is user-disabled.
 */
package com.velvatro.android.stack_controller.deck;

import android.view.MotionEvent;
import android.view.View;

class PanTouchListener extends GatedTouchListener {

    final SlidingContentLayout content ;
    /**
     * Raw screen X of the last drag event. 0 means no drag has started, and a release or cancel
     * resets it to 0.
     */
    float lastRawX = 0f ;

    PanTouchListener(SlidingContentLayout content) {
        super(content);
        this.content = content ;
    }

    @Override
    public boolean
    onTouch(View v, MotionEvent ev) {

        if (this.content.locked) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_UP :
                    if (this.content.callback != null) {
                        this.content.callback.onLockedTap();
                    }
                    return true ;
            }
        } else {

            if (this.content.isOpen()) {
                switch (ev.getActionMasked()) {
                    case MotionEvent.ACTION_UP :
                        this.content.animateClose();
                        return true ;
                }
            } else if (this.content.panEnabled) {

                int action      = ev.getActionMasked() ;

                // Multi-finger touches move nothing, but they are still consumed by the return
                // below.
                if (ev.getPointerCount() == 1) {

                    switch (action) {
                        case  MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:

                            // The first event of a drag only records X, and movement starts with
                            // the next one.
                            if (this.lastRawX == 0) {
                                this.lastRawX = ev.getRawX();
                            } else {
                                float prevX = this.lastRawX;
                                float currX = ev.getRawX();
                                float deltaX = currX - prevX;
                                this.lastRawX = currX;

                                float tX    = this.content.getTranslationX();
                                float newTX = tX + deltaX;

                                // Width 1000 and revealWidth 150 give minTX 75 - 1000 = -925,
                                // which is past the open position of -850.
                                float minTX = this.content.revealWidth / 2 - this.content.getWidth();
                                float maxTX = 0;

                				/* Apply bounds to drag */
                                if ( newTX > maxTX )
                                    newTX = maxTX;
                                else if ( newTX < minTX )
                                    newTX = minTX;

                                this.content.setTranslationX(newTX);

                            }

                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:

                            float dragDistance = ev.getRawX() - this.lastRawX ;
                            this.lastRawX = 0 ;

                            // getMaxPanLeft is negative. With width 1000 and revealWidth 150 the
                            // threshold is 0.6 * -850 = -510, so a release at -400 closes to 0 and
                            // one at -600 opens to -850.
                            if (v.getTranslationX() + dragDistance > this.content.getMaxPanLeft() * 0.6) {
                                this.content.animateClose() ;
                            } else {
                                this.content.animateOpen() ;
                            }
                            break;
                    }
                }

                // Consume the event so the super listener is not consulted
                return true;

            }
        }

        return super.onTouch(v, ev);
    }

}
