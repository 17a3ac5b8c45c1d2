/*
 * Re-exports R.styleable.RoundedStyle so views can reach it under this package.
 */
package com.velvatro.android;

import com.industryplus.android.bobmarley.R;

/**
 * The styleable attribute arrays that the custom views read.
 */
public class StyleableAttributes {
    public static final int[] RoundedStyle = R.styleable.RoundedStyle;
}
