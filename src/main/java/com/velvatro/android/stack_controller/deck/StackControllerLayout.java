/*
 * Stacks a right deck beneath a sliding content layout, both filling this container. Opening
 * slides the content left until a 150-pixel strip remains at the left edge. The deck's left
 * padding of the same width starts its children just right of that strip, and the state listener
 * moves touch access between the layers.
 */
package com.velvatro.android.stack_controller.deck;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.industryplus.android.bobmarley.R;

/**
 * Container for the right deck layout and the sliding content layout.
 */
public class StackControllerLayout extends FrameLayout {

    SlidingContentLayout contentLayout   ;
    GatedFrameLayout     rightDeckLayout ;

    public StackControllerLayout(Context context) {

        super(context) ;

        /// LEFT

        this.contentLayout = new SlidingContentLayout(context) ;
        this.contentLayout.setId(R.id.vp_content_deck);
        this.contentLayout.setLayoutParams(getDefaultLayoutParams());
        // Set before the deck padding reads it below. If it were set afterwards, the padding would
        // be the default 100 while the open strip is 150.
        this.contentLayout.revealWidth  = 150;
        this.contentLayout.callback     = new StackStateListener(this);

        /// RIGHT

        this.rightDeckLayout = new GatedFrameLayout (context);
        LayoutParams rightLayoutParams    = getDefaultLayoutParams();
        this.rightDeckLayout.setLayoutParams(rightLayoutParams);
        this.rightDeckLayout.setPadding(this.contentLayout.revealWidth, 0, 0, 0);

        /// ATTACH

        this.addView(this.rightDeckLayout) ;
        this.addView(this.contentLayout ) ;
    }

    public static FrameLayout.LayoutParams
    getDefaultLayoutParams() {
        // A new params object each call, so the two children never share one.
        return new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                Gravity.FILL
        );
    }

    //// STATE

    public GatedFrameLayout
    getRightDeckLayout() {
        return this.rightDeckLayout ;
    }

    public boolean
    isContentOpen() { return this.contentLayout.isOpen() ; }

    //// ACTION

    public void
    openContent()  {
        this.contentLayout.animateOpen();
    }

    public void
    closeContent() {
        this.contentLayout.animateClose();
    }

    public void
    toggleContent() {
        // Mid-drag or mid-animation the content is off the exact open position, so a toggle opens
        // it.
        if (this.isContentOpen()) {
            this.closeContent();
        } else {
            this.openContent() ;
        }
    }

    //// LAYOUT

    public SlidingContentLayout
    getContentLayout() { return this.contentLayout; }
}
