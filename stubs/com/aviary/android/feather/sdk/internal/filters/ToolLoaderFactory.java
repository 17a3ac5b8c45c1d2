/*
 * Stand-in for the Aviary image editor SDK, which is not served: the names of the editor tools
 * that can be offered to the user.
 */
package com.aviary.android.feather.sdk.internal.filters;

public class ToolLoaderFactory {

    public enum Tools {
        STICKERS, MEME, DRAW, CROP, ORIENTATION, REDEYE, COLOR, TEXT, FRAMES, OVERLAYS, SHARPNESS,
        WHITEN, BLEMISH, EFFECTS, ENHANCE, SPLASH, FOCUS, BLUR, VIGNETTE, LIGHTING
    }
}
