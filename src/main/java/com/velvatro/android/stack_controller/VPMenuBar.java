/*
 * Bottom menu container that stacks an optional mini audio player above a tab bar and reports its
 * effective height to the app. The mini player is created the first time it is shown and inserted
 * as the first child. Both children switch between VISIBLE and GONE, and each switch requests a
 * new layout. During measuring, the resulting height is compared with the last one reported and
 * posted through EventBusHelper when it changes. Tab selections go to VPAppDelegate.handleUrl.
 */
package com.velvatro.android.stack_controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.industryplus.android.bobmarley.R;
import com.velvatro.android.EventBusHelper;
import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.audioplayer.MiniPlayerView;
import com.velvatro.android.audioplayer.session.VPAudioSession;
import com.velvatro.android.model.Venue;
import com.velvatro.android.model.VenueRegistry;
import com.velvatro.android.social.Logger;
import com.velvatro.android.tabbar.TabBar;
import com.velvatro.android.tabbar.TabBarItem;
import com.velvatro.android.tabbar.TabBarListener;

public class VPMenuBar extends ViewGroup implements TabBarListener {

    private TabBar tabBar;
    private MiniPlayerView miniPlayer;
    /**
     * Height last posted to listeners. It starts at 0 and changes only when a measure pass
     * produces a different value.
     */
    private int currentHeight = 0;


    public VPMenuBar(Context context) {
        super(context);
        initViews(context);
    }

    public VPMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VPMenuBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Every constructor calls this, so tabBar is never null after construction. The unguarded
     * visibility checks depend on that.
     */
    public void initViews(Context context) {
        tabBar = new TabBar(context);
        tabBar.setDelegate(this);
        addView(tabBar);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int height = bottom - top;
        int width = right - left;

        if(isMiniPlayerVisible()) {
            // The mini player is pinned to the top edge and the tab bar to the bottom edge. When
            // both show, the total height is their sum, so they do not overlap.
            miniPlayer.layout(0,0,width,miniPlayer.getMeasuredHeight());
        }

        if(isTabBarVisible()) {
            tabBar.layout(0, height-tabBar.getMeasuredHeight(), width, height);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;

        if(isMiniPlayerVisible()) {
            // Each child gets an exact height from a dimension resource and keeps the parent's
            // width spec.
            int miniPlayerHeight = getResources().getDimensionPixelSize(R.dimen.mini_player_height);
            miniPlayer.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(miniPlayerHeight, MeasureSpec.EXACTLY));
            height += miniPlayer.getMeasuredHeight();
        }

        if(isTabBarVisible()) {
            int tabBarHeight = getResources().getDimensionPixelSize(R.dimen.tab_bar_height);
            tabBar.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(tabBarHeight, MeasureSpec.EXACTLY));

            // While the mini player shows, the tab bar adds its calculated height rather than its
            // measured height to the total.
            if(isMiniPlayerVisible()) {
                height += tabBar.getCalculatedHeight();
            } else {
                height += tabBar.getMeasuredHeight();
            }

        }
        setMeasuredDimension(width, height);

        // The reported height is the full measured total only while the mini player shows.
        // Otherwise it is the tab bar's calculated height, even when the tab bar is GONE and the
        // measured total is 0.
        int newHeight;
        if(isMiniPlayerVisible()) {
            newHeight = height;
        } else {
            newHeight = tabBar.getCalculatedHeight();
        }
        // Posting only on change keeps repeated measure passes from flooding listeners with the
        // same height.
        if(newHeight != currentHeight) {
            //post the new height to listeners
			currentHeight = newHeight;
            EventBusHelper.postMenuBarHeightEvent(currentHeight);
        }
    }

    public int getCurrentHeight() {
        return currentHeight;
    }

    private void createMiniPlayer() {
        Logger.log("Menu Bar","Create MiniPlayer");
        miniPlayer = new MiniPlayerView(getContext());
        // Index 0 places the mini player before the tab bar in child order.
        addView(miniPlayer, 0);
    }

    public void showMiniPlayerIfAudioActive() {
        VPAudioSession session = VPAppDelegate.getAudioSession();
        // The mini player is shown only when a session exists and is playing. A paused or missing
        // session leaves the bar as it is.
        if(session != null && session.isPlaying()) {
            showMiniPlayer();
        }
    }

    public void showMiniPlayer() {

        // Does nothing if the player is already visible. Whether it is created or shown again, the
        // icon, colors and texts are refreshed before the new layout.
        if(miniPlayer == null || miniPlayer.getVisibility() != VISIBLE) {
            Logger.log("Menu Bar", "Show Mini Player");
            if (miniPlayer != null) {
                miniPlayer.setVisibility(VISIBLE);
            } else {
                createMiniPlayer();
            }
            miniPlayer.updatePlayPauseIcon();
            miniPlayer.updateColors();
            miniPlayer.updateTexts();
            invalidate();
            requestLayout();
        }
    }

    public void hideMiniPlayer() {
        // The player is set to GONE so it takes no space in measuring, and the view is kept for
        // reuse.
        if(miniPlayer != null  && miniPlayer.getVisibility() != GONE) {
            Logger.log("Menu Bar", "Hide Mini Player");
            miniPlayer.setVisibility(GONE);
            invalidate();
            requestLayout();
        }
    }

    public boolean isMiniPlayerVisible() {
        return miniPlayer != null && miniPlayer.getVisibility() == VISIBLE;
    }

    public void refreshMiniPlayer() {
        if(miniPlayer != null) {
            miniPlayer.updateTexts();
        }
    }

    public void resumeMiniPlayer() {
        if(miniPlayer != null) {
            miniPlayer.updatePlayPauseIcon();
        }
    }

    private boolean isTabBarVisible() {
        return tabBar.getVisibility() == VISIBLE;
    }

    public void showTabBar() {
        if(tabBar.getVisibility() != VISIBLE) {
            Logger.log("Menu Bar","Show Tab Bar");
            tabBar.setVisibility(VISIBLE);
            invalidate();
            requestLayout();
        }
    }

    public void hideTabBar() {
        if(tabBar.getVisibility() != GONE) {
            Logger.log("Menu Bar","Hide Tab Bar");
            tabBar.setVisibility(GONE);
            invalidate();
            requestLayout();
        }
    }

    public void updateMenuStyle() {
        // Inside a venue context the current venue's style applies, and a missing venue leaves the
        // style unchanged. Outside a context the venue store's style is used.
        if(VPAppDelegate.getContextId()!= null) {
            Venue venue = VenueRegistry.getCurrentVenue();
            if(venue != null) {
                tabBar.setMenuStyle(venue.getTabBarStyle());
            }
        } else {
            tabBar.setMenuStyle(VPAppDelegate.venueStore.getTabBarStyle());
        }
    }

    public void setTabBarSelectedIndex(int index) {
        tabBar.setSelectedIndex(index);
    }

    @Override
    public void onItemSelected(TabBarItem item) {
        // The tab item's action string goes to the app's URL handler.
        VPAppDelegate.handleUrl(item.getItemData().action);
    }
}
