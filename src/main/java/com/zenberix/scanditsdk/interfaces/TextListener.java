/*
 * One abstract method, so a lambda can receive the submitted text.
 */
package com.zenberix.scanditsdk.interfaces;

/**
 * Receives the text submitted in the search bar.
 */
public interface TextListener {
    public void onTextEntered(String text);
}
