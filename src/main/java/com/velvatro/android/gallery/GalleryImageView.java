/*
 * Thumbnail cell: the black background showing through 2-pixel padding forms a border, and
 * setGalleryItem starts loading the item's thumbnail.
 */
package com.velvatro.android.gallery;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.velvatro.android.ImageLoader;

public class GalleryImageView extends ImageView {
	private GalleryItem galleryItem = null;

	public GalleryImageView(Context context) {
		super(context);

		int border = 2;
		this.setPadding(border, border, border, border);
		this.setBackgroundColor(Color.BLACK);
	}

	public void setGalleryItem(GalleryItem galleryItem) {
		this.galleryItem = galleryItem;

		// Cleared first so that a recycled view does not show the previous item's image while the
		// new one loads.
		this.setImageBitmap(null);
		ImageLoader.loadImage(this.galleryItem.thumbUrl, this);
	}

	public GalleryItem getGalleryItem()
	{
		return this.galleryItem;
	}
}
