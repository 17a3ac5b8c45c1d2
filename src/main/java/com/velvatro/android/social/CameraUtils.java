/*
 * Reports whether the device declares a camera flash, asking the application context's package
 * manager.
 */
package com.velvatro.android.social;

import android.content.Context;
import android.content.pm.PackageManager;

public class CameraUtils {

    public static boolean hasCameraFlash(Context context) {
        return context.getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
