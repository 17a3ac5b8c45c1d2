/*
 * One tab: a title at the bottom, a square icon above it and an optional badge over the icon's
 * top-right corner, all placed by the item's own measure and layout. Its appearance comes from a
 * TabItem and its TabItemStyle, switching title font, icon URL and icon tint between the normal
 * and selected variants. onMeasure computes badgeOffset (half the badge height), which pushes the
 * icon down and which TabBar reads afterwards to align items. The badge view exists only while the
 * item's badge value is non-blank.
 */
package com.velvatro.android.tabbar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.industryplus.android.bobmarley.R;
import com.velvatro.android.ImageLoader;

public class TabBarItem extends ViewGroup {
    private TextView titleView = null;
    private ImageView iconView = null;
    private BadgeView badgeView = null;

    private TabItem itemData = null;
    private boolean selected = false;
    private boolean showsSelected = false;
    private int badgeOffset = 0;

    public TabBarItem(Context context, TabItem itemData, boolean showsSelected) {
        super(context);

        // The top padding comes from a dimension resource and sits above both the badge and the
        // icon.
        int topPadding = getResources().getDimensionPixelSize(R.dimen.tab_bar_top_padding);
        setPadding(0, topPadding, 0, 0);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        addView(titleView);

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(iconView);

        badgeView = new BadgeView(context);
        // refreshAppearance below runs updateBadge, which replaces this text with the item's badge
        // value or removes the view when that value is blank.
        badgeView.setText("5");
        addView(badgeView);

        this.itemData = itemData;
        this.showsSelected = showsSelected;
        refreshAppearance();
    }

    /**
     * Example: a 100-wide item with a 36-pixel icon places the icon at 32..68. A 20-wide badge
     * then starts at 58, centered on the icon's right edge. Its top is at the padding while the
     * icon starts badgeOffset lower, so the badge overlaps the icon's upper part.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int h = bottom - top;
        int w = right - left;
        int topPadding = getPaddingTop();
        int titleHeight = titleView.getMeasuredHeight();
        int titleTop = h - titleHeight;
        titleView.layout(0, titleTop, w, h);
        int iconSize = iconView.getMeasuredHeight();
        int iconLeftMargin = (w - iconSize) / 2;
        int iconRightMargin = iconLeftMargin + iconView.getMeasuredWidth();
        int iconTopMargin = topPadding + badgeOffset;
        iconView.layout(iconLeftMargin, iconTopMargin, iconRightMargin, iconTopMargin + iconSize);
        if (badgeView != null) {
            int badgeLeftMargin = iconRightMargin - (badgeView.getMeasuredWidth() / 2);
            int badgeTopMargin = topPadding;
            badgeView.layout(badgeLeftMargin, badgeTopMargin, badgeLeftMargin + badgeView.getMeasuredWidth(), badgeTopMargin + badgeView.getMeasuredHeight());
        }
    }

    /**
     * The title is measured first and the icon takes the rest of the offered height, or 30dp when
     * the height is unspecified. Example: 56 pixels offered, a 16-pixel title and 4 pixels of
     * padding give a 36-pixel icon. A 20-pixel badge adds an offset of 10, so the item reports 66
     * and TabBar grows to fit.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        titleView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(hSpecSize, MeasureSpec.AT_MOST));
        int iconSize = 0;
        int topPadding = getPaddingTop();
        if (hSpecMode == MeasureSpec.UNSPECIFIED) {
            iconSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        } else {
            iconSize = hSpecSize - (titleView.getMeasuredHeight() + topPadding);
        }
        iconView.measure(MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY));
        if (badgeView != null) {
            badgeView.measure(MeasureSpec.makeMeasureSpec(wSpecSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(hSpecSize, MeasureSpec.AT_MOST));
            badgeOffset = ((int) (badgeView.getMeasuredHeight() / 2.0f));
        } else {
            badgeOffset = 0;
        }
        setMeasuredDimension(wSpecSize, titleView.getMeasuredHeight() + badgeOffset + iconView.getMeasuredHeight() + getPaddingTop());
    }

    public int getBadgeOffset() {
        return badgeOffset;
    }

    public boolean isShowsSelected() {
        return showsSelected;
    }

    /**
     * Repaints only on an actual change, so repeated calls do not reload the icon.
     */
    @Override
    public void setSelected(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
            refreshAppearance();
        }
    }

    /**
     * The badge view is touched only when TabItem reports that the value changed.
     */
    public void setBadgeValue(String value) {
        if (itemData.updateBadgeValue(value)) {
            updateBadge();
        }
    }

    /**
     * A value of only whitespace counts as empty. The view is created when needed and added after
     * the title and icon.
     */
    private void updateBadge() {
        boolean showBadge = itemData.getBadgeValue() != null && itemData.getBadgeValue().trim().length() > 0;
        if (showBadge) {
            if (badgeView == null) {
                badgeView = new BadgeView(getContext());
                addView(badgeView);
            }
            badgeView.setStyle(itemData.getItemStyle().badgeStyle);
            badgeView.setText(itemData.getBadgeValue());
        } else {
            if (badgeView != null) {
                removeView(badgeView);
                badgeView = null;
            }
        }
    }

    public TabItem getItemData() {
        return itemData;
    }

    public TabItemStyle getItemStyle() {
        return itemData.getItemStyle();
    }

    /**
     * Runs from the constructor and on each selection change. The icon is tinted with MULTIPLY, so
     * white areas take the tint color.
     */
    private void refreshAppearance() {
        titleView.setText(itemData.title);
        FontStyle itemFont = selected ? itemData.getItemStyle().selectionFont : itemData.getItemStyle().font;
        FontStyle.applyTo(itemFont, titleView);
        String iconUrl = selected ? itemData.selectionIconUrl : itemData.iconUrl;
        ImageLoader.loadImage(iconUrl, iconView);
        int iconTintColor = selected ? itemData.getItemStyle().selectionIconTintColor : itemData.getItemStyle().iconTintColor;
        iconView.setColorFilter(iconTintColor, PorterDuff.Mode.MULTIPLY);
        updateBadge();
    }
}
