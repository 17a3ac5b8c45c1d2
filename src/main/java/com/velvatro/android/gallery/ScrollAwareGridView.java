/*
 * GridView that tracks whether its content is scrolled fully to the top or the bottom, exposed
 * through isAtTop and isAtBottom. It listens to its own scroll callbacks, and both flags stay
 * false until the first onScroll.
 */
package com.velvatro.android.gallery;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.GridView;

public class ScrollAwareGridView extends GridView implements AbsListView.OnScrollListener {

	private boolean atTop = false;
	private boolean atBottom = false;
	public ScrollAwareGridView(Context context) {
		super(context);
		initScrollListener();
	}

	private void initScrollListener() {
		// AbsListView holds a single scroll listener, so any later setOnScrollListener call
		// replaces this one and the flags stop updating.
		this.setOnScrollListener(this);
	}

	public boolean isAtTop() {
		return atTop;
	}

	public boolean isAtBottom() {
		return atBottom;
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// No visible children means empty content, which counts as both top and bottom.
		if (visibleItemCount == 0) {
			atTop = true;
			atBottom = true;
		} else {
			// At the bottom only when the last item is visible and its child ends within the
			// height minus the bottom padding.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				final android.view.View lastChild = view.getChildAt(view.getChildCount() - 1);
				atBottom = (lastChild.getBottom() <= view.getHeight()-view.getPaddingBottom());
			} else {
				atBottom = false;
			}

			if (firstVisibleItem == 0) {
				// At the top only when item 0 is first and its child starts exactly at the top
				// padding, so a partly scrolled first row does not count.
				atTop = (view.getChildAt(0).getTop()-this.getPaddingTop()) == 0;
			} else {
				atTop = false;
			}
		}
	}

}
