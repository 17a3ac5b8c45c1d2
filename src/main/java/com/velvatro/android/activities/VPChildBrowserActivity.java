/*
 * Full-screen in-app browser: the intent supplies the first URL and an optional venue style
 * bundle, and onCreate builds a WebView inside a pull-to-refresh layout with a LOADING header.
 * Pulling the layout calls onRefresh, which reloads the page. applyStyle colours the page, refresh
 * header, toolbar and popout icon from the venue, treating 0 as unset and using the store's value,
 * or calls applyDefaultStyle when no style was passed. Refresh events from the event bus reapply
 * the style.
 */
package com.velvatro.android.activities;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.industryplus.android.bobmarley.R;
import com.velvatro.android.RefreshEvent;
import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.model.Venue;
import com.velvatro.android.overscroll.PullRefreshListener;
import com.velvatro.android.overscroll.TFOverScrollLayout;
import com.velvatro.android.overscroll.spinner.LoadingView;
import com.velvatro.android.views.VPButton;
import com.velvatro.android.views.VPIconButton;

public class VPChildBrowserActivity extends VPBaseActivity implements
        PullRefreshListener {
    WebView webView;
    TFOverScrollLayout overScrollLayout;

    private LoadingView headerView;

    private RelativeLayout toolBar;
    private VPButton doneButton;
    private VPIconButton popoutButton;

    /**
     * Example: a style whose refresh colour is 0 gives headerView the store's refresh colour,
     * while its other non-zero colours still apply.
     */
    public void applyStyle() {
        if (this.style != null) {
            if (webView != null) {
                int bgColor = style.getMainBackgroundRgb();
                if (bgColor == 0) {
                    bgColor = VPAppDelegate.venueStore.getMainBackgroundRgb();
                }
                webView.setBackgroundColor(bgColor);
                // The overscroll layout gets the page colour so that the area revealed while
                // pulling matches. It is only set inside the webView check because onCreate
                // creates both together.
                overScrollLayout.setBackgroundColor(bgColor);
            }

            if (toolBar != null) {
                int toolbarColor = style.getToolbarTintRgb();
                if (toolbarColor == 0) {
                    toolbarColor = VPAppDelegate.venueStore.getToolbarTintRgb();
                }
                toolBar.setBackgroundColor(toolbarColor);
            }

            if (headerView != null) {
                int barColor = style.getRefreshColorRgb();
                if (barColor == 0) {
                    barColor = VPAppDelegate.venueStore.getRefreshColorRgb();
                }
                headerView.setColor(barColor);
            }

            int iconTintColor = style.getIconTintRgb();
            if (iconTintColor == 0) {
                iconTintColor = VPAppDelegate.venueStore.getIconTintRgb();
            }

            if (popoutButton != null) {
                popoutButton.setColorFilter(iconTintColor,
                        android.graphics.PorterDuff.Mode.MULTIPLY);
            }
        } else {
            applyDefaultStyle();
        }
    }

    private void applyDefaultStyle() {
        if (webView != null) {
            webView.setBackgroundColor(VPAppDelegate.venueStore
                    .getMainBackgroundRgb());
            overScrollLayout.setBackgroundColor(VPAppDelegate.venueStore
                    .getMainBackgroundRgb());
        }

        if (headerView != null) {
            headerView.setColor(VPAppDelegate.venueStore.getRefreshColorRgb());
        }

        if (toolBar != null) {
            toolBar.setBackgroundColor(VPAppDelegate.venueStore
                    .getToolbarTintRgb());
        }

        if (popoutButton != null) {
            popoutButton.setColorFilter(
                    VPAppDelegate.venueStore.getIconTintRgb(),
                    android.graphics.PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Returning true makes the base class register in onCreate, so onEventMainThread receives
     * RefreshEvents.
     */
    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    // Invoked by EventBus library
    public void onEventMainThread(RefreshEvent event) {
        // Events whose shouldUpdate is false are ignored.
        if (event.shouldUpdate()) {
            applyStyle();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getBundleExtra("vpstyleable_key_bundle");
        if (bundle != null) {
            // Without the bundle, style stays null and applyStyle falls back to applyDefaultStyle.
            this.style = new Venue(bundle);
        }

        // Must come before setContentView, because Android rejects window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.child_browser_layout);
        String url = getIntent().getStringExtra("first_url");

        this.overScrollLayout = (TFOverScrollLayout) this
                .findViewById(R.id.overScrollBrowser);
        this.overScrollLayout.setDelegate(this);

        // The WebView is built in code and later handed to the overscroll layout as its content.
        webView = new WebView(this);

        webView.setWebViewClient(new ChildBrowserWebViewClient(this));
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setBackgroundColor(VPAppDelegate.venueStore
                .getMainBackgroundRgb());
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.loadUrl(url);

        headerView = new LoadingView(this);
        headerView.setText("LOADING...");

        this.overScrollLayout.setHeaderView(headerView);
        this.overScrollLayout.setContentView(webView);

        toolBar = (RelativeLayout) this.findViewById(R.id.toolBar);
        doneButton = (VPButton) this.findViewById(R.id.doneButton);
        popoutButton = (VPIconButton) this.findViewById(R.id.popoutButton);

        doneButton.setOnClickListener(new ChildBrowserCloseClickListener(this));
        popoutButton
                .setOnClickListener(new ChildBrowserOpenInBrowserClickListener(
                        this));

        // Runs last so that the toolbar, header and popout button exist when they are coloured.
        applyStyle();
    }

    @Override
    public void onRefresh(TFOverScrollLayout view) {
        webView.reload();
    }
}
