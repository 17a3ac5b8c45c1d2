/*
 * Thin Picasso wrappers that share one request builder; blank URLs are turned into a null path, so
 * Picasso draws no image.
 */
package com.velvatro.android;

import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.velvatro.android.network.UrlUtils;

/**
 * Loads images into views with Picasso. A blank URL loads nothing: the view shows the placeholder,
 * if any, and a callback hears an error.
 */
public class ImageLoader {

    private static RequestCreator request(String url, ImageView target) {
        return Picasso.with(target.getContext()).load(UrlUtils.isBlank(url) ? null : url);
    }

    public static void loadImage(String url, ImageView target) {
        request(url, target).into(target);
    }

    public static void loadImageWithPlaceholder(String url, ImageView target, int placeholderResId) {
        // The same resource serves as the placeholder while loading and as the image shown on
        // error.
        request(url, target).placeholder(placeholderResId).error(placeholderResId).into(target);
    }

    public static void loadImageWithCallback(String url, ImageView target, Callback callback) {
        // Checked before Picasso, so the callback always hears onError for a blank URL and the
        // view is left untouched.
        if (UrlUtils.isBlank(url)) {
            callback.onError();
            return;
        }
        request(url, target).into(target, callback);
    }
}
