/*
 * Relays an animator's start and end to the sliding content's callback as onOpenStart and
 * onOpenEnd. Cancel and repeat do nothing.
 */
package com.velvatro.android.stack_controller.deck;

import android.animation.Animator;

class OpenAnimationListener implements Animator.AnimatorListener {

    final SlidingContentLayout content ;

    OpenAnimationListener(SlidingContentLayout content) {
        this.content = content ;
    }

    @Override
    public void
    onAnimationStart(Animator animation) {
        // A null callback skips the report. The callback is looked up on each event, so one set
        // after the animation starts still hears the end.
        if (this.content.callback != null) {
            this.content.callback.onOpenStart();
        }
    }

    @Override
    public void
    onAnimationEnd(Animator animation) {
        if (this.content.callback != null) {
            this.content.callback.onOpenEnd();
        }
    }

    // Noop
    @Override public void onAnimationCancel(Animator animation) {}
    @Override public void onAnimationRepeat(Animator animation) {}
}
