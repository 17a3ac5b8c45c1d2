/*
 * Supplies the bitmap for one button state, either a bitmap given directly or one decoded from a
 * resource id. A non-null direct bitmap always wins; otherwise the decoded resource is kept behind
 * a soft reference so later calls reuse it until the garbage collector clears it, and both setters
 * drop that cache.
 */
package com.belritra.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.SoftReference;

@SuppressLint("ViewConstructor")
public class StateImage {

    private int resourceId = 0;
    private Bitmap bitmap = null;

    private SoftReference<Bitmap> cachedBitmap = null;

    public StateImage(int resourceId) {
        this.resourceId = resourceId;
    }

    public StateImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
        this.cachedBitmap = null;
    }

    public Bitmap getBitmap(Context context) {
        if (bitmap != null) {
            return bitmap;
        }
        return loadBitmap(context, resourceId);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.cachedBitmap = null;
    }

    /**
     * Loads an image as a bitmap given the resource id.
     */
    private Bitmap loadBitmap(Context context, int resourceId) {
        Bitmap bitmap = null;
        // A cleared reference, or one wrapping a null decode result, falls through to decoding
        // again.
        if (cachedBitmap != null && cachedBitmap.get() != null) {
            bitmap = cachedBitmap.get();
        } else {
            // Ids of zero or below yield null without touching the cache.
            if (resourceId > 0) {
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        resourceId);
                cachedBitmap = new SoftReference<Bitmap>(bitmap);
            }
        }
        return bitmap;
    }

}
