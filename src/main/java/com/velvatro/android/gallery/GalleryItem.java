package com.velvatro.android.gallery;

public class GalleryItem {
	public String  imageUrl = null;
	public String  title = null;
	public String  subtitle = null;
	public String  linkUrl = null;

	public GalleryItem(String  imageUrl, String  title, String  subtitle, String linkUrl) {
		this.imageUrl = imageUrl;
		this.title = title;
		this.subtitle = subtitle;
		this.linkUrl = linkUrl;

	}
}
