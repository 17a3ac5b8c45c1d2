/*
 * Receives the start and end of each open and close animation, and taps made while locked.
 */
package com.velvatro.android.stack_controller.deck;

public interface DeckStateListener {
    public void onOpenStart() ;
    public void onOpenEnd() ;
    public void onLockedTap() ;
    public void onCloseStart() ;
    public void onCloseEnd() ;
}
