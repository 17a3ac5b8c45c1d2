/*
 * Relays an animator's start and end to the sliding content's callback as onCloseStart and
 * onCloseEnd. Cancel and repeat do nothing.
 */
package com.velvatro.android.stack_controller.deck;

import android.animation.Animator;

class CloseAnimationListener implements Animator.AnimatorListener {

    final SlidingContentLayout content ;

    CloseAnimationListener(SlidingContentLayout content) {
        this.content = content ;
    }

    @Override
    public void
    onAnimationStart(Animator animation) {
        // The callback is read when each event fires, not at construction. A null callback skips
        // the report.
        if (this.content.callback != null) {
            this.content.callback.onCloseStart();
        }
    }

    @Override
    public void
    onAnimationEnd(Animator animation) {
        if (this.content.callback != null) {
            this.content.callback.onCloseEnd();
        }
    }

    // Noop
    @Override public void onAnimationCancel(Animator animation) {}
    @Override public void onAnimationRepeat(Animator animation) {}

}
