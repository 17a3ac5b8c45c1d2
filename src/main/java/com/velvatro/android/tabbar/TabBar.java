/*
 * A horizontal bar that lays out TabBarItem views in equal-width columns over a background view,
 * and remembers the selected index for each context id from VPAppDelegate. applyMenuStyle takes a
 * TabBarConfig, builds item views from it, installs them with setItems and restores the cached
 * selection. Measuring and layout make room for badges that stick up above the items: the tallest
 * badge offset becomes a strip at the top that the background does not cover. A tap selects the
 * tapped item, stores its index and notifies the TabBarListener.
 */
package com.velvatro.android.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velvatro.android.VPAppDelegate;

import java.util.ArrayList;
import java.util.HashMap;

public class TabBar extends ViewGroup implements View.OnClickListener {
    TabBarConfig menuStyle = null;
    TabBarListener listener = null;
    ArrayList<TabBarItem> items = new ArrayList<>();
    /**
     * Maps a context id ("main_context" when VPAppDelegate has none) to the last selected index;
     * -1 means nothing is selected.
     */
    HashMap<String, Integer> selectedIndexCache = new HashMap<>();
    /**
     * Kept as child 0 so that it is drawn beneath the items.
     */
    View backgroundView = null;

    public TabBar(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setPadding(0, 0, 0, 0);

        backgroundView = new View(context);
        backgroundView.setBackgroundColor(Color.BLACK);
        addView(backgroundView);
    }

    /**
     * Example: a width of 300 with three items gives 100-pixel columns. If the largest badge
     * offset is 10 and this item's is 6, the item starts 4 pixels down, so every icon sits at the
     * same height, and the background starts below the 10-pixel strip.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int h = bottom - top;
        int w = right - left;
        int titleTopPadding = getMaxBadgeOffset();
        int itemWidth = w / Math.max(items.size(), 1);
        for (int i=0;i<items.size();i++) {
            TabBarItem item = items.get(i);
            int currentOffset = titleTopPadding - item.getBadgeOffset();
            int itemHeight = Math.max(h - currentOffset, 0);
            int currentLeft = itemWidth * i;
            int currentRight = currentLeft + itemWidth;
            item.layout(currentLeft, h - itemHeight, currentRight, h);
        }
        backgroundView.layout(0, titleTopPadding, w, h);
    }

    /**
     * The bar takes at least the height it is offered and grows to the tallest item, since each
     * item's measured height includes its badge offset. Offsets are read only after every item has
     * been measured, because TabBarItem computes them in onMeasure.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int itemWidth = w / Math.max(items.size(), 1);
        int barHeight = h;
        for (TabBarItem item : items) {
            item.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
            barHeight = Math.max(barHeight, item.getMeasuredHeight());
        }
        int bgHeightMeasuredSpec = MeasureSpec.makeMeasureSpec(barHeight - getMaxBadgeOffset(), MeasureSpec.EXACTLY);
        backgroundView.measure(widthMeasureSpec, bgHeightMeasuredSpec);
        setMeasuredDimension(w, barHeight);
    }

    private int getMaxBadgeOffset() {
        int res = 0;
        for (TabBarItem item : items) {
            res = Math.max(item.getBadgeOffset(), res);
        }
        return res;
    }

    /**
     * Height of the visible bar below the badge strip, never below zero; it is meaningful only
     * after measuring.
     */
    public int getCalculatedHeight() {
        int res = getMeasuredHeight() - getMaxBadgeOffset();
        return Math.max(res, 0);
    }

    /**
     * A null item saves -1; an item that is not in the list saves 0.
     */
    public void saveSelectedItem(TabBarItem item) {
        int index = -1;
        if (item != null) {
            int i = items.indexOf(item);
            index = (i == -1) ? 0 : i;
        }
        saveSelectedIndex(index);
    }

    private void saveSelectedIndex(int index) {
        String contextId = VPAppDelegate.getContextId() != null ? VPAppDelegate.getContextId() : "main_context";
        selectedIndexCache.put(contextId, index);
    }

    private int getCachedIndex() {
        int index = 0;
        String contextId = "main_context";
        if (VPAppDelegate.getContextId() != null) {
            contextId = VPAppDelegate.getContextId();
        }
        if (selectedIndexCache.containsKey(contextId)) {
            index = selectedIndexCache.get(contextId);
        }
        return index;
    }

    private void restoreSelection() {
        int index = getCachedIndex();
        setSelectedIndex(index);
    }

    /**
     * Colors only the background view, so the badge strip above it stays unpainted.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundView.setBackgroundColor(color);
    }

    public void setMenuStyle(TabBarConfig menuStyle) {
        applyMenuStyle(menuStyle, true);
    }

    /**
     * menuStyle must be non-null. It is stored before setItems, which needs it to build a "more"
     * item.
     */
    public void applyMenuStyle(TabBarConfig menuStyle, boolean forceShow) {
        this.menuStyle = menuStyle;
        setBackgroundColor(this.menuStyle.backgroundColor);
        ArrayList<TabBarItem> items = this.menuStyle.createItemViews(getContext());
        setItems(items, forceShow);
        restoreSelection();
    }

    public TabBarConfig getMenuStyle() {
        return menuStyle;
    }

    /**
     * Up to five items are shown as given. With more, the first four are kept and the fifth slot
     * holds the config's "more" item, so seven items show as four plus "more"; menuStyle must
     * already be set in that case.
     */
    public void setItems(ArrayList<TabBarItem> items, boolean updateMenuStatus) {
        // More than five items: keep the first four and add a "more" item
        if (items.size() > 5) {
            this.items = new ArrayList<>(items.subList(0, 4));
            TabBarItem moreItem = menuStyle.createMoreItemView(getContext());
            this.items.add(moreItem);
        } else {
            this.items = items;
        }
        // removeAllViews also drops the background, so it is added back at index 0 first.
        removeAllViews();
        addView(backgroundView, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        for (int index=0; index < this.items.size(); index++) {
            TabBarItem item = this.items.get(index);
            item.setOnClickListener(this);
            addView(item, layoutParams);
        }
        restoreSelection();
        requestLayout();
        invalidate();
    }

    /**
     * A negative index clears the selection. An index past the end, such as 4 with three items,
     * falls back to selectShowingItem.
     */
    public void setSelectedIndex(int index) {
        if (index < 0) {
            setSelectedItem(null);
        } else if (index < items.size()) {
            setSelectedItem(items.get(index));
        } else {
            selectShowingItem();
        }
    }

    private void setSelectedItem(TabBarItem selectedItem) {
        for (int index = 0; index < items.size(); index++) {
            items.get(index).setSelected(false);
        }
        if (selectedItem != null) {
            selectedItem.setSelected(true);
        }
        saveSelectedItem(selectedItem);
    }

    /**
     * Every item whose isShowsSelected is true ends up selected, and the index of the last such
     * item is saved. If none qualifies, the saved index is left unchanged.
     */
    public void selectShowingItem() {
        for (int i = 0; i < items.size(); i++) {
            TabBarItem item = items.get(i);
            item.setSelected(false);
            if (item.isShowsSelected()) {
                item.setSelected(true);
                saveSelectedIndex(i);
            }
        }
    }

    public int getCurrentNumberOfItems() {
        return items.size();
    }

    public void setDelegate(TabBarListener delegate) {
        this.listener = delegate;
    }

    /**
     * While no listener is set, taps are ignored and the selection does not change.
     */
    @Override
    public void onClick(View v) {
        if ((v instanceof TabBarItem) && (listener != null)) {
            TabBarItem item = (TabBarItem)v;
            setSelectedItem(item);
            listener.onItemSelected(item);
        }
    }
}
