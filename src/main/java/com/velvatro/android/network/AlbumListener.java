/*
 * Receives AlbumCallback's result: the index to play, and an error code with a message when
 * parsing fails.
 */
package com.velvatro.android.network;

/**
 * On a parse failure onError comes first, then onPlayIndex(0).
 */
public abstract class AlbumListener {
    public abstract void onPlayIndex(int playIndex);

    public abstract void onError(int errorCode, String message);

}
