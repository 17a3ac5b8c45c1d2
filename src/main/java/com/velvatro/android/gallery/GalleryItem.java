/*
 * Holds the thumbnail, photo, social and share URLs of one gallery photo; GalleryImageView loads
 * thumbUrl.
 */
package com.velvatro.android.gallery;

public class GalleryItem {
	public String  thumbUrl = null;
	public String  photoUrl = null;
	public String  socialUrl = null;
	public String  shareUrl = null;

	public GalleryItem(String  thumbUrl, String  photoUrl, String  socialUrl, String shareUrl) {
		this.thumbUrl = thumbUrl;
		this.photoUrl = photoUrl;
		this.socialUrl = socialUrl;
		this.shareUrl = shareUrl;

	}
}
