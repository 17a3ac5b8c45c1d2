/*
 * Content panel that opens by animating translationX left until only revealWidth pixels stay on
 * screen, and closes by animating back to 0. PanTouchListener handles drags and taps, and the
 * animators report through callback. Touches are withheld from children while the panel is open,
 * locked or user-disabled.
 */
package com.velvatro.android.stack_controller.deck;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;

public class SlidingContentLayout extends GatedFrameLayout {

    public boolean                 panEnabled  = true;
    public int                     revealWidth = 100;
    public DeckStateListener callback    = null;

    private long      lastEventTime = 0  ;
    private float     downX         = 0f ;
    private float     downY         = 0f ;
    private boolean   dragging      = false ;
    private float     swipeThreshold = 300f ;
    public  boolean locked        = false ;

    public SlidingContentLayout(Context context) {
        super(context);
        // Replaces the listener the superclass constructor set, since a view holds only one touch
        // listener.
        this.setOnTouchListener(new PanTouchListener(this));
    }

    //// STATE

    final int
    getMaxPanLeft() { return this.revealWidth - this.getWidth() ; }

    /**
     * Open only at exactly revealWidth - width, for example -850 for width 1000 and revealWidth
     * 150. Any other value reads as closed, including positions mid-drag or mid-animation.
     */
    public boolean
    isOpen() { return this.getTranslationX() == getMaxPanLeft() ; }

    //// ANIMATION

    public void
    animateOpen () {
        // Given one value, the animator starts from the current translation, so opening after a
        // partial drag continues from there.
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(this, "translationX", getMaxPanLeft());
        xAnim.setDuration(500) ;
        xAnim.addListener(new OpenAnimationListener(this)) ;
        xAnim.start();
    }

    public void
    animateClose () {
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(this, "translationX", 0);
        xAnim.setDuration(500) ;
        xAnim.addListener(new CloseAnimationListener(this)) ;
        xAnim.start();
    }

    //// EVENTS

    @Override
    public boolean
    onInterceptTouchEvent(MotionEvent ev) {

        // When open or locked, all touches go to this layout's own listener
        if (this.isOpen() || this.locked)
            return true ;

        if (panEnabled) {

            int action      = ev.getActionMasked() ;

            if (ev.getPointerCount() == 1) {

                switch (action) {
                    case  MotionEvent.ACTION_DOWN:
                        break ;
                    case MotionEvent.ACTION_MOVE:
                        break ;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }

            }

        }

        // Otherwise the gate decides, and children are cut off only while userEnabled is false.
        return super.onInterceptTouchEvent(ev);
    }
}
