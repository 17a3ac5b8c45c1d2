/*
 * Main-thread task posted by JsBridge.playAudio that resumes the current audio session, and does
 * nothing when the app delegate holds no session.
 */
package com.velvatro.android.stack_controller;

import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.audioplayer.session.VPAudioSession;

class PlayAudioRunnable implements Runnable {
    final JsBridge bridge;

    PlayAudioRunnable(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        VPAudioSession audioSession = VPAppDelegate.getAudioSession();
        if (audioSession != null) {
            audioSession.play();
        }
    }
}
