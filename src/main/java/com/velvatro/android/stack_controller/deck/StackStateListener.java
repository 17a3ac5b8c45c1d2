/*
 * Gates touches on both layers around each animation. Both are cut off while either animation
 * runs, the deck alone takes touches once open, and the content alone once closed.
 */
package com.velvatro.android.stack_controller.deck;

class StackStateListener implements DeckStateListener {

    final StackControllerLayout stack ;

    StackStateListener(StackControllerLayout stack) {
        this.stack = stack ;
    }

    @Override
    public void onOpenStart() {
        this.stack.contentLayout.setUserEnabled(false);
        this.stack.rightDeckLayout.setUserEnabled(false);
    }

    @Override
    public void onOpenEnd() {
        // The content stays disabled, so while open its listener consumes what it does not handle.
        this.stack.rightDeckLayout.setUserEnabled(true);
    }

    @Override
    public void onCloseStart() {
        this.stack.contentLayout.setUserEnabled(false);
        this.stack.rightDeckLayout.setUserEnabled(false);
    }

    @Override
    public void onCloseEnd() {
        this.stack.contentLayout.setUserEnabled(true);
        this.stack.rightDeckLayout.setUserEnabled(false);
    }

    @Override
    public void onLockedTap() {};
}
