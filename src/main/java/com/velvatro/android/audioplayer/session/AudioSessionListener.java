/*
 * Bundles the three MediaPlayer callbacks that a session listener must handle.
 */
package com.velvatro.android.audioplayer.session;

import android.media.MediaPlayer;

public interface AudioSessionListener extends MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener
{

}
