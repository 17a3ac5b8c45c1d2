/*
 * Toolbar showing either a centered venue title or a banner logo, with optional left and right
 * buttons, colored from a Venue style or, when no style is set, from VPAppDelegate.venueStore.
 * setStyle and setTitle only store values; updateContent must be called afterwards to pick title
 * or logo and apply colors. The logo loads through ImageLoader with a ToolbarImageCallback, which
 * swaps the views on success and, on failure, raises retryCount and calls updateContent again.
 */
package com.velvatro.android.tf_views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.industryplus.android.bobmarley.R;
import com.velvatro.android.ImageLoader;
import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.image.TFScalingImageView;
import com.velvatro.android.model.Venue;
import com.velvatro.android.views.VPButton;

public class TFToolbar extends RelativeLayout {

	TFScalingImageView logoView = null;
	TextView titleView = null;
	private VPButton rightButton = null;
	private VPButton leftButton = null;
	private String title = null;
	private Venue style = null;
	/**
	 * Counts failed banner loads; from two on, updateContent shows the title instead of trying the
	 * logo again.
	 */
	int retryCount = 0;

	public TFToolbar(Context context) {
		super(context);
		initViews(context);
	}

	public TFToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public TFToolbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		logoView = new TFScalingImageView(context);
		logoView.setVisibility(View.GONE);
		// The logo spans the width less the margins, at a fixed height, and stays hidden until an
		// image is set.
		RelativeLayout.LayoutParams iparams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, getResources().getDimensionPixelSize(R.dimen.tf_toolbar_logo_height));
		iparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		iparams.leftMargin = getResources().getDimensionPixelSize(R.dimen.tf_toolbar_logo_margins);
		iparams.rightMargin = getResources().getDimensionPixelSize(R.dimen.tf_toolbar_logo_margins);
		addView(logoView, iparams);

		titleView = new TextView(context);
		titleView.setBackgroundColor(Color.TRANSPARENT);
		titleView.setTextSize(20.0f);

		RelativeLayout.LayoutParams tparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Added after the logo, so the title is drawn above it when both are visible.
		addView(titleView, tparams);
	}

	/**
	 * Replaces any earlier right button; with null the old one is removed and nothing is added.
	 */
	public void setRightButton(VPButton vpButton, OnClickListener onClickListener) {
		if (rightButton != null)
			removeView(rightButton);

		if (vpButton != null) {
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.tf_toolbar_button_margins), 0);
			rightButton = vpButton;
			rightButton.setOnClickListener(onClickListener);
			addView(rightButton, params);
			// Styled right away with the current style; updateColors restyles it on each
			// updateContent.
			rightButton.applyStyle(getStyle());
		}
	}

	public void setLeftButton(VPButton vpButton, OnClickListener onClickListener) {
		if (leftButton != null)
			removeView(leftButton);

		if (vpButton != null) {
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.setMargins(getResources().getDimensionPixelSize(R.dimen.tf_toolbar_button_margins), 0, 0, 0);
			leftButton = vpButton;
			leftButton.setOnClickListener(onClickListener);
			addView(leftButton, params);
			leftButton.applyStyle(getStyle());
		}
	}

	public void updateContent() {
		// Set the logo or the title of the venue
		String titleString = title;
		// With no explicit title, fall back to the venue name from the style, or from the venue
		// store when there is no style.
		if (titleString == null || titleString.equals("")) {
			if (getStyle() == null)
				titleString = VPAppDelegate.venueStore.getVenueName();
			else
				titleString = getStyle().getVenueName();
		}
		titleView.setText(titleString);

		// The logo is tried only when no explicit title was set, even though the fallback name is
		// already in titleView. Example: with a style whose banner fails twice, the callback moves
		// retryCount from 0 to 1 to 2, and the third updateContent takes the else branch and shows
		// the name.
		if (isTitleEmpty() && retryCount < 2) {
			if (getStyle() != null) {
				// Asynchronous: the title stays visible until the callback's onSuccess hides it.
				ImageLoader.loadImageWithCallback(getStyle().getBannerUrl(), logoView, new ToolbarImageCallback(this));
			} else {
				logoView.setImageBitmap(VPAppDelegate.venueStore.getLogo());
				logoView.setVisibility(View.VISIBLE);
				titleView.setVisibility(View.GONE);
			}
		} else {
			logoView.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
		}

		updateColors();
	}

	private void updateColors() {
		if (getStyle() != null) {
			int titleStyleColor = getStyle().getTitleColorRgb();
			// A zero color in the style counts as unset and falls back to the store's color, so
			// fully transparent black cannot come from the style.
			if (titleStyleColor == 0)
				titleStyleColor = VPAppDelegate.venueStore.getTitleColorRgb();
			titleView.setTextColor(titleStyleColor);

			int toolbarStyleColor = getStyle().getToolbarTintRgb();
			if (toolbarStyleColor == 0)
				toolbarStyleColor = VPAppDelegate.venueStore.getToolbarTintRgb();
			setBackgroundColor(toolbarStyleColor);
		} else {
			titleView.setTextColor(VPAppDelegate.venueStore.getTitleColorRgb());
			setBackgroundColor(VPAppDelegate.venueStore.getToolbarTintRgb());
		}

		if (rightButton != null)
			rightButton.applyStyle(getStyle());

		if (leftButton != null)
			leftButton.applyStyle(getStyle());
	}

	private boolean isTitleEmpty() {
		return title == null || title.equals("");
	}

	public Venue getStyle() {
		return style;
	}

	public void setStyle(Venue style) {
		this.style = style;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
