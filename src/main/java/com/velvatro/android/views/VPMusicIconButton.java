/*
 * Adds nothing but the two constructors, the second being the one layout inflation calls, so
 * tinting comes unchanged from VPIconButton.
 */
package com.velvatro.android.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The music note button beside the chat title.
 */
public class VPMusicIconButton extends VPIconButton {

    public VPMusicIconButton(Context context) {
        super(context);
    }

    public VPMusicIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
