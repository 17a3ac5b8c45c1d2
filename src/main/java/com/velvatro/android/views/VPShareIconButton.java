/*
 * Has only constructors, so its tint and applyStyle behaviour are exactly VPIconButton's, under a
 * separate type.
 */
package com.velvatro.android.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The share button of the image viewer.
 */
public class VPShareIconButton extends VPIconButton {

    public VPShareIconButton(Context context) {
        super(context);
    }

    public VPShareIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
