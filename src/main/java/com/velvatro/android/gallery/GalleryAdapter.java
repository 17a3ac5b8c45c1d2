/*
 * Grid adapter that shows a list of GalleryItem thumbnails as square GalleryImageViews, three per
 * screen width.
 */
package com.velvatro.android.gallery;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends BaseAdapter {
	private List<GalleryItem> items = new ArrayList<GalleryItem>();
	private Activity activity = null;
	final float density;
	private int itemSize = 85;

	public GalleryAdapter(Activity activity) {
		this.activity = activity;
		density = activity.getResources().getDisplayMetrics().density;

		DisplayMetrics dm = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Cell side = (screen width in pixels − 20 dp in pixels), truncated, then integer-divided
		// by 3. For example, 1080 px at density 3 gives (1080 − 60) / 3 = 340, which replaces the
		// default of 85.
		itemSize = (int)(dm.widthPixels - (20*this.density)) / 3;
	}

	public void setItems(List<GalleryItem> itemsList) {
		// The given list itself is kept, not copied, and the grid is told to redraw.
		this.items = itemsList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GalleryImageView imageView = null;

		// Only new views get the cell size; recycled views keep the layout params they were
		// created with.
		if (convertView == null){
			imageView = new GalleryImageView(activity);
			imageView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
		}else{
			imageView = (GalleryImageView) convertView;
		}


		GalleryItem item = (GalleryItem)this.getItem(position);

		imageView.setGalleryItem(item);

		return imageView;
	}
}
