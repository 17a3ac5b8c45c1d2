package com.belritra.base.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * This class is a resource finder, which searches for resources
 * that have the currently best matching DPI.
 */
public class ResourceLookup {

    /**
     * Get the resource id for a given resourceName and resourceType with the
     * best matching resolution.
     * 
     * @param context
     *            the context.
     * @param resourceName
     *            the name of the resource.
     * @param resourceType
     *            the type of the resource.
     * @return the resource id.
     */
    public static int getResourceId(Context context, String resourceName, String resourceType) {
        // The suffix is "" for any context that is not an Activity, and for densities not listed
        // below.
        String densityName = ResourceLookup.getDensitySuffix(context);
        // First try with the appropriate density suffix, if it exists
        int resId = context.getResources().getIdentifier(resourceName + densityName, resourceType,
                context.getPackageName());
        // getIdentifier returns 0 when nothing matches. The result is still 0 if the base name is
        // also missing.
        if (resId <= 0) {
            // Try without a suffix if the resolution specific image doesn't exist
            resId = context.getResources().getIdentifier(resourceName, resourceType,
                    context.getPackageName());
        }
        return resId;
    }

    private static String getDensitySuffix(Context context) {
        String suffix = "";
        DisplayMetrics metrics = new DisplayMetrics();
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // For example, "camera_swap_icon" on an hdpi screen is looked up first as
            // "camera_swap_icon_hdpi".
            if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW) {
                suffix = "_ldpi";
            } else if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
                    || metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT) {
                suffix = "_mdpi";
            } else if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
                    || metrics.densityDpi == DisplayMetrics.DENSITY_TV) {
                suffix = "_hdpi";
            }
        }
        return suffix;
    }
}
