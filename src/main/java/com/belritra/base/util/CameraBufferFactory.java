package com.belritra.base.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.belritra.base.camera.preview.FixedPreviewSize;

public class CameraBufferFactory {
    /**
     * Returns pixel dimensions depending on the density of the device.
     */
    public static int dp(Context ctx, int logical) {
        // Adding 0.5 rounds to the nearest pixel. For example, 33 dp at density 1.5 gives 49.5 +
        // 0.5, which truncates to 50 px.
        return (int) (ctx.getResources().getDisplayMetrics().density * logical + 0.5f);
    }
    
    /**
     * Returns the absolute degree(s) the document needs to be rotated in 
     * order to be aligned with the current display.
     */
    public static int getDisplayRotation(Context context) {
        // A null context falls through to the default of 90.
        if(context != null) {
            Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            
            int orientationMode = getOrientationMode(context);
            
            switch(display.getRotation()) {
                case Surface.ROTATION_0:
                    // The rotation needed depends on the device's natural orientation. A
                    // natural-portrait device at ROTATION_0 needs 90 degrees.
                    if(orientationMode == Configuration.ORIENTATION_LANDSCAPE) {
                        return 0;
                    }
                    return 90;
                case Surface.ROTATION_90:
                    if(orientationMode == Configuration.ORIENTATION_LANDSCAPE) {
                        return 270;
                    }
                    return 0;
                case Surface.ROTATION_180:
                    if(orientationMode == Configuration.ORIENTATION_LANDSCAPE) {
                        return 180;
                    }
                    return 270;
                case Surface.ROTATION_270:
                    if(orientationMode == Configuration.ORIENTATION_LANDSCAPE) {
                        return 90;
                    }
                    return 180;
            }
            
        }
        
        return 90;
    }
    
    /**
     * Returns the device's natural orientation, not the current one. Current orientation and
     * rotation are combined to work it out.
     */
    public static int getOrientationMode(Context context) {
        WindowManager wmgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Configuration config = context.getResources().getConfiguration();
        int rotation = wmgr.getDefaultDisplay().getRotation();
        
        // Search for the natural position of the device
        if((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
                && config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Natural orientation is landscape
            return Configuration.ORIENTATION_LANDSCAPE;
        } else if ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
                && config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Rotated by 90 degrees while in portrait, so the natural orientation is landscape
            return Configuration.ORIENTATION_LANDSCAPE;
        }
        
        return Configuration.ORIENTATION_PORTRAIT;
    }
    
    /**
     * Returns the displayWidth and displayHeight of the default
     * display in its current orientation.
     */
    public static Point getDisplaySize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        
        Point displaySize = new Point();
        // These are current-orientation values, so width and height swap when the display rotates.
        displaySize.set(display.getWidth(), display.getHeight());
        
        return displaySize;
    }

    /**
     * Returns a preview callback buffer large enough for an NV21 frame of the largest preview size
     * the camera is set to (FixedPreviewSize); a smaller buffer would make the camera deliver null
     * frames.
     */
    public static byte[] createBuffer(Context context) {
        int bitsPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.NV21);
        return new byte[FixedPreviewSize.WIDTH * FixedPreviewSize.HEIGHT * bitsPerPixel / 8];
    }
}
