/*
 * Shows a web page in a WebView inside a pull-to-refresh layout, under a venue-styled toolbar and
 * with an overlay for when there is no internet. newInstance stores the title, URL, menu flag and
 * venue context as arguments. onCreateView builds a fresh WebView each time, wires
 * FragmentWebViewClient and a JsBridge named "ch", loads the URL and applies colors.
 * Pull-to-refresh reloads the page, and refresh and finishRefresh let other code drive the
 * spinner. onStart and onStop tell the page through JsBridge that it appeared or disappeared, and
 * event-bus events restyle the fragment or resize its footer.
 */
package com.velvatro.android.stack_controller;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.industryplus.android.bobmarley.R;
import com.velvatro.android.BannerDownloadEvent;
import com.velvatro.android.ContextEvent;
import com.velvatro.android.EmptyMarker;
import com.velvatro.android.MenuBarHeightEvent;
import com.velvatro.android.RefreshEvent;
import com.velvatro.android.ToolbarUpdateEvent;
import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.model.Venue;
import com.velvatro.android.network.TFNetwork;
import com.velvatro.android.overscroll.PullRefreshListener;
import com.velvatro.android.overscroll.TFOverScrollLayout;
import com.velvatro.android.overscroll.spinner.LoadingView;
import com.velvatro.android.tf_views.TFToolbar;

public class WebViewFragment extends BaseStackFragment implements PullRefreshListener {
    private TFOverScrollLayout  scrollLayout;
    private WebView             webView;
    private LoadingView         loadingView;
    private RelativeLayout      rootView;
    private RelativeLayout      noInternetMessage;
    private TFToolbar           toolbar;
    /**
     * A URL set before onCreateView wins over the argument URL, which replaces it only when it is
     * null or empty.
     */
    private String              url          = "";
    /**
     * Read from the arguments in onCreateView, and false when the argument is missing.
     */
    private boolean             showsMenu;


    public WebView getWebView() {
        return webView;
    }


    /**
     * Reloads the current url; it needs the view to exist, because webView is null before
     * onCreateView.
     */
    public void loadPage() {
        webView.loadUrl(url);
    }


    /**
     * Before the view exists only the field changes, and onCreateView then keeps this URL instead
     * of the argument.
     */
    public void setUrl(String newUrl) {
        url = newUrl;
        
        if (webView != null) {
            webView.loadUrl(url);
        }
    }


    /**
     * Starts the refresh indicator; finishRefresh ends it by calling refreshComplete and then
     * scheduleComplete.
     */
    public void refresh() {
        scrollLayout.startRefresh();
    }


    public void finishRefresh() {
        scrollLayout.refreshComplete();
        scrollLayout.scheduleComplete();
    }


    /**
     * While the overlay shows, its TouchConsumer takes every touch on it.
     */
    public void showNoInternet() {
        noInternetMessage.setVisibility(View.VISIBLE);
    }


    public void hideNoInternet() {
        noInternetMessage.setVisibility(View.GONE);
    }


    /**
     * Each color falls back to the venue store when the venue's value is 0. For example, a venue
     * background of 0 with a non-zero refresh color gives the store's background and the venue's
     * refresh color.
     */
    public void applyVenueStyle() {
        Venue venue = getVenue();

        if (venue != null) {
            if (webView != null) {
                int bgColor = venue.getMainBackgroundRgb();

                bgColor = (bgColor == 0) ? VPAppDelegate.venueStore.getMainBackgroundRgb() : bgColor;

                scrollLayout.setBackgroundColor(bgColor);
                webView.setBackgroundColor(bgColor);
            }

            if (rootView != null) {
                int bgColor = venue.getMainBackgroundRgb();

                bgColor = (bgColor == 0) ? VPAppDelegate.venueStore.getMainBackgroundRgb() : bgColor;

                rootView.setBackgroundColor(bgColor);
            }

            if (loadingView != null) {
                int refColor = venue.getRefreshColorRgb();

                refColor = (refColor == 0) ? VPAppDelegate.venueStore.getRefreshColorRgb() : refColor;

                loadingView.setColor(refColor);
            }
        } else {
            applyDefaultColors();
        }

        toolbar.setStyle(venue);
        toolbar.updateContent();
        // Hook called after every restyle; it is empty here so subclasses can override it.
        onStyleApplied();
    }


    private void applyDefaultColors() {
        if (webView != null) {
            webView.setBackgroundColor(VPAppDelegate.venueStore.getMainBackgroundRgb());
            scrollLayout.setBackgroundColor(VPAppDelegate.venueStore.getMainBackgroundRgb());
        }

        if (rootView != null) {
            rootView.setBackgroundColor(VPAppDelegate.venueStore.getMainBackgroundRgb());
        }

        if (loadingView != null) {
            loadingView.setColor(VPAppDelegate.venueStore.getRefreshColorRgb());
        }
    }


    public void onStyleApplied() {
    }


    public boolean showsMenu() {
        return showsMenu;
    }


    @Override
    protected boolean usesEventBus() {
        return true;
    }


    public void onEventMainThread(ToolbarUpdateEvent event) {
        if (event.shouldUpdate()) {
            toolbar.updateContent();
        }
    }


    public void onEventMainThread(EmptyMarker marker) {
        // do nothing by default;
    }


    public void onEventMainThread(RefreshEvent event) {
        if (event.shouldUpdate()) {
            applyVenueStyle();
        }
    }


    /**
     * When shouldUpdate is true, a banner download restyles the fragment the same way a refresh
     * event does.
     */
    public void onEventMainThread(BannerDownloadEvent event) {
        if (event.shouldUpdate()) {
            applyVenueStyle();
        }
    }


    public void onEventMainThread(MenuBarHeightEvent event) {
        if (scrollLayout != null) {
            scrollLayout.setFooterHeight(event.getHeight());
        }
    }


    /**
     * Matches contexts the same way as the gallery: with no venue context, "main_context" or the
     * literal string "null" match; otherwise only an exact match does.
     */
    public void onEventMainThread(ContextEvent event) {
        String ctx = getVenueContext();

        if (ctx == null) {
            if ("main_context".equals(event.getContext()) || "null".equals(event.getContext())) {
                applyVenueStyle();
            }
        } else if (ctx.equals(event.getContext())) {
            applyVenueStyle();
        }
    }


    @Override
    public void onRefresh(TFOverScrollLayout overScrollLayout) {
        loadPage();
    }


    /**
     * A null title or URL becomes an empty string, so the arguments never hold null for them.
     */
    public static WebViewFragment newInstance(final String venueContext, String newUrl, String newTitle, boolean newShowsMenu) {
        WebViewFragment f = new WebViewFragment();

        if (newTitle == null) {
            newTitle = "";
        }

        if (newUrl == null) {
            newUrl = "";
        }

        Bundle args = new Bundle(4);
        args.putString("new_title", newTitle);
        args.putString("new_url", newUrl);
        args.putBoolean("shows_menu", newShowsMenu);

        if (venueContext != null) {
            args.putString("venue_context", venueContext);
        }

        f.setArguments(args);

        return f;
    }


    @SuppressLint({ "NewApi", "InlinedApi", "SetJavaScriptEnabled" })
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        String title = args.getString("new_title");

        showsMenu = args.getBoolean("shows_menu", false);

        if ((url == null) || url.equals("")) {
            url = args.getString("new_url");
        }

        setVenueContext(args.getString("venue_context", null));

        View view = inflater.inflate(R.layout.stackable_web_view_layout, container, false);

        rootView = (RelativeLayout) view.findViewById(R.id.rootView);

        noInternetMessage = (RelativeLayout) view.findViewById(R.id.noInternetMessage);
        // TouchConsumer takes every touch on the no-internet overlay.
        noInternetMessage.setOnTouchListener(new TouchConsumer(this));

        toolbar = (TFToolbar) view.findViewById(R.id.toolbarLayout);
        toolbar.setStyle(getVenue());
        toolbar.setTitle(title);

        scrollLayout = (TFOverScrollLayout) view.findViewById(R.id.overScrollWvLayout);
        scrollLayout.setDelegate(this);
        scrollLayout.setFooterHeight(VPAppDelegate.getStackController()
                                                  .getMenuBar()
                                                  .getCurrentHeight());

        this.webView = new WebView(getActivity());
        this.webView.setWebChromeClient(new WebChromeClient());
        this.webView.setWebViewClient(new FragmentWebViewClient(this));
        this.webView.setScrollbarFadingEnabled(true);
        this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // The WebView starts with the store's default background, which applyVenueStyle below
        // replaces once the venue is known.
        this.webView.setBackgroundColor(VPAppDelegate.venueStore.getMainBackgroundRgb());
        this.webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.webView.getSettings()
                    .setJavaScriptEnabled(true);
        // Exposes a JsBridge to page scripts under the name "ch"; this relies on JavaScript being
        // enabled just above.
        this.webView.addJavascriptInterface(new JsBridge(this.webView), "ch");
        this.webView.getSettings()
                    .setJavaScriptCanOpenWindowsAutomatically(true);

        String userAgent = this.webView.getSettings()
                                   .getUserAgentString() + TFNetwork.getAppSuffix();

        this.webView.getSettings()
                    .setUserAgentString(userAgent);

        loadingView = new LoadingView(getActivity());
        loadingView.setText("LOADING...");

        scrollLayout.setContentView(this.webView);
        scrollLayout.setHeaderView(loadingView);

        // applyVenueStyle comes after this because it needs toolbar, webView and loadingView to be
        // set.
        this.webView.loadUrl(url);

        applyVenueStyle();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Sent after super.onStart; onStop sends the matching disappear message before
        // super.onStop.
        JsBridge.sendViewDidAppearMessage(getWebView());
    }


    @Override
    public void onStop() {
        JsBridge.sendViewDidDisappearMessage(getWebView());
        super.onStop();
    }


    @Override
    public void onDestroyView() {
        // Each new view makes a new WebView, so the old one is taken out and released with its view.
        scrollLayout.removeView(webView);
        webView.destroy();
        super.onDestroyView();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 686 reloads the page, whatever the result code; all other results are
        // ignored.
        if (requestCode == 686) {
            loadPage();
        }
    }
}
