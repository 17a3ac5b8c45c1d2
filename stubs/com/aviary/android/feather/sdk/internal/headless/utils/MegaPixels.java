/*
 * Stand-in for the Aviary image editor SDK, which is not served: the output sizes the editor can
 * save at, in megapixels.
 */
package com.aviary.android.feather.sdk.internal.headless.utils;

public enum MegaPixels {
    Mp5
}
