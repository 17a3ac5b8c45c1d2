/*
 * Main activity that manages three things: a stack of fragments in rootFrameLayout, a side menu
 * web view in the right deck, and the bottom VPMenuBar. Each fragment is tagged with its depth as
 * a string ("0" for the root page, then "1", "2" and so on), and its back stack entry gets the
 * same name. Because stackDepth tracks the back stack count, it can locate the top fragment or pop
 * to a depth by name. Back stack changes update the context id, menu panning, tab bar and mini
 * player. Intents, keys and refresh events drive navigation.
 */
package com.velvatro.android.stack_controller;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.crashlytics.android.Crashlytics;
import com.facebook.Session;
import com.industryplus.android.bobmarley.R;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.velvatro.android.BridgeWebViewClient;
import com.velvatro.android.RefreshEvent;
import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.activities.ChatFragment;
import com.velvatro.android.activities.VPBaseActivity;
import com.velvatro.android.audioplayer.session.VPAudioSession;
import com.velvatro.android.model.Venue;
import com.velvatro.android.model.VenueRegistry;
import com.velvatro.android.network.TFNetwork;
import com.velvatro.android.network.UrlUtils;
import com.velvatro.android.social.Logger;
import com.velvatro.android.stack_controller.deck.StackControllerLayout;
import com.velvatro.android.tf_color_picker.ColorPickerDelegate;
import com.velvatro.android.tf_color_picker.ColorPickerFragment;

public class VPStackController extends VPBaseActivity {

    private StackControllerLayout stackLayout = null;
    private WebView sideMenuWebView = null;
    private VPMenuBar menuBar = null;

    /**
     * Depth of the top fragment. It equals the back stack entry count and, under the tagging
     * scheme, the top fragment's tag. It is package visible so PushWebFragmentCallback can compute
     * the next tag.
     */
    int stackDepth = 0;
    /**
     * URL from a load_url intent that arrived before any WebViewFragment existed. onAttachFragment
     * applies it and clears it.
     */
    private String pendingUrl = null;
    /**
     * Default user agent read from the side menu web view in onCreate. The network app suffix is
     * appended to it on every side menu load.
     */
    private String baseUserAgent = "";
    /**
     * Created on the first login call and kept, so that onActivityResult can forward results to
     * it.
     */
    private TwitterLoginButton twitterLogin = null;

    public VPMenuBar getMenuBar() {
        return menuBar;
    }

    public void loadSideMenu() {
        String menuUrl = TFNetwork.getMenuUrl();
        // Outside a venue context the global menu URL is used. Inside one, the current venue's own
        // side menu URL replaces it.
        if(VPAppDelegate.getContextId() != null) {
            //In a venue context, load the venue's own side menu
            menuUrl = VenueRegistry.getCurrentVenue().getSideMenuUrl();
        }
        // The user agent and background are refreshed before loading, so the request and the empty
        // view match the current context.
        updateUserAgent();
        updateBackgroundColor();
        sideMenuWebView.loadUrl(menuUrl);
    }

    public void showSideMenu() {
        String currentUrl = sideMenuWebView.getUrl();
        // A side menu that has never loaded (null or empty URL) gets a full load. Otherwise it
        // reloads in place. Either way the menu is then opened.
        if(currentUrl == null || currentUrl.equals("")) {
            loadSideMenu();
        } else{
            sideMenuWebView.reload();
        }
        stackLayout.openContent();
    }

    public void hideSideMenu() {
        stackLayout.closeContent();
    }

    public void updateUserAgent() {
        if(sideMenuWebView != null) {
            sideMenuWebView.getSettings().setUserAgentString(baseUserAgent + TFNetwork.getAppSuffix());
        }
    }

    public void updateBackgroundColor() {
        if(sideMenuWebView != null) {
            if(VPAppDelegate.getContextId()!=null) {
                Venue venue = VenueRegistry.getCurrentVenue();
                if(venue != null) {
                    int color = venue.getMenuBackgroundRgb();
                    // A venue color of 0 falls back to the store's menu color. A missing venue
                    // leaves the background unchanged.
                    if(color == 0) {
                        color = VPAppDelegate.venueStore.getMenuBackgroundRgb();
                    }
                    sideMenuWebView.setBackgroundColor(color);
                }
            } else {
                sideMenuWebView.setBackgroundColor(VPAppDelegate.venueStore.getMenuBackgroundRgb());
            }
        }
    }

    public BaseStackFragment getTopStackFragment() {
        // Looks up the fragment tagged with the current depth. The result is null when no fragment
        // carries that tag.
        return (BaseStackFragment) getFragmentManager().findFragmentByTag("" + getStackDepth());
    }

    public WebViewFragment findTopWebFragment() {
        // Walks the tags from the top depth down to "0" and returns the first WebViewFragment,
        // skipping any other fragments above it. Returns null if none is found.
        for(int i = getStackDepth(); i >= 0; i--) {
            Fragment fragment = getFragmentManager().findFragmentByTag("" + i);
            if(fragment instanceof WebViewFragment) {
                return (WebViewFragment) fragment;
            }
        }
        return null;
    }

    public boolean isAtRoot() {
        return getStackDepth()==0;
    }

    private void setStackDepth(int stackDepth) {
        this.stackDepth = stackDepth;
    }

    private int getStackDepth() {
        return stackDepth;
    }

    public void onBackStackChanged() {

        // The depth is synced from the back stack count first, so every later lookup by tag sees
        // the new top. Example: after a pop from 3 entries to 2, the top fragment is the one
        // tagged "2".
        setStackDepth(getFragmentManager().getBackStackEntryCount());

        BaseStackFragment fragment = getTopStackFragment();
        if(fragment == null) {
            //No stack fragment on top
            return;
        }
        // The global context id follows the top fragment's venue and is cleared when that fragment
        // has no venue. It is written only when the value actually changes.
        Venue venue = fragment.getVenue();
        if(venue != null) {
            //We are in a venue context.
            if(!venue.getVenueId().equals(VPAppDelegate.getContextId())){
                VPAppDelegate.setContextId(venue.getVenueId());
            }
        } else {
            //We are not in a venue context
            if(VPAppDelegate.getContextId()!= null){
                VPAppDelegate.setContextId(null);
            }
        }

        boolean tabBarEnabled = false;
        boolean trackingEnabled = false;
        if(fragment instanceof BaseStackFragment) {
            Logger.log("Back Stack Did Change", "is a VPStackFragment");

            // A live audio session turns the tab bar on whatever the fragment allows. Otherwise
            // the fragment's events flag decides.
            if(VPAppDelegate.getAudioSession()!= null && VPAppDelegate.getAudioSession().getSessionType() == VPAudioSession.VPAudioSession_Type.Live) {
                tabBarEnabled = true;
            } else {
                tabBarEnabled = fragment.isEventsEnabled();
            }
            trackingEnabled = fragment.isTrackingEnabled();

            // Only a WebViewFragment changes side menu panning. Other stack fragments keep the
            // previous pan setting.
            if(fragment instanceof WebViewFragment){
                stackLayout.getContentLayout().panEnabled = ((WebViewFragment) fragment).showsMenu();
            }
        } else {
            stackLayout.getContentLayout().panEnabled = false;
        }

        Logger.log("Back Stack Did Change", ""+tabBarEnabled);
        Logger.log("Back Stack Did Change", ""+trackingEnabled);

        if(tabBarEnabled) {
            menuBar.showTabBar();
        } else{
            menuBar.hideTabBar();
        }

        // With tracking enabled, the mini player is shown only if audio is playing. With tracking
        // disabled it is always hidden.
        if(trackingEnabled) {
            menuBar.showMiniPlayerIfAudioActive();
        }else{
            menuBar.hideMiniPlayer();
        }
    }

    public void popBackStack() {
        getFragmentManager().popBackStackImmediate();
    }

    public void popBackStackAndNotify(boolean shouldNotify) {
        getFragmentManager().popBackStackImmediate();
        // With shouldNotify set, a WebViewFragment left on top reloads its page. Any other top
        // fragment is left as it is.
        BaseStackFragment fragment = getTopStackFragment();
        if(shouldNotify && fragment instanceof WebViewFragment) {
            ((WebViewFragment) fragment).loadPage();
        }
    }

    public void popToRoot(String url, String target) {
        // An inclusive pop to the entry named "1" removes every pushed fragment and leaves the
        // root tagged "0". The root's URL is then replaced.
        getFragmentManager().popBackStackImmediate("1", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        findTopWebFragment().setUrl(url);
    }

    public void popToWebFragment(String url, String target) {
        // Finds the highest WebViewFragment that shows the menu and pops every entry above it,
        // starting from the name one past its depth. Example: a menu page at depth 1 under depth 3
        // pops "2" inclusively, which removes depths 2 and 3, then loads url. Nothing happens if
        // there is no such page.
        for(int i = getStackDepth(); i >= 0; i--) {
            Fragment fragment = getFragmentManager().findFragmentByTag("" + i);
            if(fragment instanceof WebViewFragment) {
                if(((WebViewFragment) fragment).showsMenu()) {
                    getFragmentManager().popBackStackImmediate("" + (i + 1), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    ((WebViewFragment) fragment).setUrl(url);
                    return;
                }
            }
        }
    }

    public void popToNonBrowseFragment() {
        // Pops back to the highest stack fragment that has no venue. When that fragment is already
        // on top, no entry named one past it exists, so nothing is popped.
        for(int i = getStackDepth(); i >= 0; i--) {
            Fragment fragment = getFragmentManager().findFragmentByTag("" + i);
            if((fragment instanceof BaseStackFragment )&& ((BaseStackFragment) fragment).getVenue() == null) {
                getFragmentManager().popBackStackImmediate("" + (i + 1), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return;
            }
        }
    }

    public void pushWebPage(String contextId, String url, String title, boolean allowBack, int style) {
        // The push waits until the venue for contextId has been fetched. PushWebFragmentCallback
        // then adds the fragment.
        VenueRegistry.fetchVenue(contextId, new PushWebFragmentCallback(this, contextId, url, title, allowBack, style));
    }

    public void pushItemFragment(String itemUrl, String itemId, String itemTitle) {

        ImageViewerFragment imageViewerFragment = ImageViewerFragment.newInstance(VPAppDelegate.getContextId(), itemUrl, itemId, itemTitle);
        // The new fragment is tagged one past the current depth, and its back stack entry has the
        // same name, so tags stay equal to depths. These pushes use the current context id and a
        // plain commit.
        String fragmentTag = "" + (getStackDepth() + 1);
        FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .addToBackStack(fragmentTag)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(R.id.rootFrameLayout, imageViewerFragment, fragmentTag);
        transaction.commit();
    }

    public void pushContentFragment(String contentId) {
        GalleryFragment fragment = GalleryFragment.newInstance(VPAppDelegate.getContextId(), contentId);
        // Follows the same depth tagging as pushItemFragment.
        String fragmentTag = "" + (getStackDepth() + 1);
        FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .addToBackStack(fragmentTag)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(R.id.rootFrameLayout, fragment, fragmentTag);
        transaction.commit();
    }

    public void pushActivityFragment(String url, String title) {
        ChatFragment chatFragment = ChatFragment.newInstance(VPAppDelegate.getContextId(), url, title);
        // Follows the same depth tagging as pushItemFragment.
        String fragmentTag = "" + (getStackDepth() + 1);
        FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .addToBackStack(fragmentTag)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(R.id.rootFrameLayout, chatFragment, fragmentTag);
        transaction.commit();
    }

    public void ignoreCallback(final String data, final String callback) {
    }

    public void showColorPicker(final int color, final boolean showAlpha, final ColorPickerDelegate listener) {
        // The picker is added over the content deck under the fixed tag "color_frag" and is given
        // the menu bar's last reported height.
        ColorPickerFragment colorPickerFragment = ColorPickerFragment.newInstance(color, showAlpha, menuBar.getCurrentHeight(), listener);
        final FragmentTransaction transaction = getFragmentManager().beginTransaction().add(R.id.vp_content_deck, colorPickerFragment, "color_frag");
        transaction.commit();
    }

    public void hideColorPicker() {
        Fragment fragment = getFragmentManager().findFragmentByTag("color_frag");
        // Removal looks the picker up by the same tag. Nothing happens if no picker is showing.
        if(fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Reads the drag position; the drag event is never consumed.
     *
     * @return boolean
     */
    boolean handleDrag(View v, DragEvent event) {
        final int action = event.getAction();

        switch(action) {
            case DragEvent.ACTION_DRAG_LOCATION:
                final int touchLocationStartX = (int)event.getX();
                final int touchLocationStartY = (int)event.getY();
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                final int touchLocationStopX = (int)event.getX();
                final int touchLocationStopY = (int)event.getY();
                break;
        }
        return false;
    }

    /* Backbutton interception, handle showing side menu. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu and back keys act on the side menu only when the top fragment is a web page
        // that shows the menu. Every other case goes to the default handling.
        BaseStackFragment topFragment = getTopStackFragment();

        if(topFragment instanceof WebViewFragment && ((WebViewFragment) topFragment).showsMenu()) {

            if(keyCode == KeyEvent.KEYCODE_MENU) {

                if(stackLayout!= null) {
                    stackLayout.toggleContent();
                    return true;
                }
            } else if(keyCode == KeyEvent.KEYCODE_BACK) {

                // Back closes an open side menu and consumes the key. When the menu is closed, the
                // key falls through to the normal back behavior.
                if(stackLayout!= null && stackLayout.isContentOpen()) {
                    stackLayout.closeContent();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the intent makes later getIntent calls return it.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // A missing action, or the action "launched_from_root", is ignored.
        if (intent.getAction() == null || intent.getAction().equals("launched_from_root")) {
            return;
        }
        if(intent.getAction().equals("load_url")){
            //Load the specified URL
            WebViewFragment fragment = findTopWebFragment();
            String url = intent.getStringExtra("url");
            // If no web fragment exists yet, the URL waits in pendingUrl until one attaches.
            if(fragment != null) {
                fragment.setUrl(url);
            }else{
                pendingUrl = url;
            }
        } else if(intent.getAction().equals("pop_to_root")){
            //Pop to root and open the specified URL
            popToRoot(intent.getStringExtra("url"), intent.getStringExtra("title"));
        } else if(intent.getAction().equals(Intent.ACTION_VIEW)) {

            String launchData = intent.getData().toString();
            String scheme = VenueRegistry.getUrlScheme() + "://";

            launchData = launchData.substring(scheme.length());
            VPAppDelegate.handleUrl(launchData);

        } else if(intent.getAction().equals("post_contacts")) {
            TFNetwork.getInstance().postContacts(intent.getStringExtra("post_url"), intent.getStringExtra("json"));
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    public void onEventMainThread(RefreshEvent appEvent) {
        if(appEvent.shouldUpdate()) {
            menuBar.updateMenuStyle();

            // At the root and outside a venue context, a root web view with a blank URL is sent to
            // the default URL. App URLs go through the app's URL handler, and other URLs load in
            // the web fragment.
            if((VPAppDelegate.getContextId()==null) && isAtRoot()) {
                WebViewFragment fragment = findTopWebFragment();
                WebView webView = fragment.getWebView();
                if(Logger.isLoggable() && webView!= null) {
                    Logger.log("current URL", webView.getUrl());
                    Logger.log("default URL", TFNetwork.getInstance().getDefaultUrl());
                }
                if(webView != null && UrlUtils.isBlank(webView.getUrl())){

                    String url = TFNetwork.getInstance().getDefaultUrl();
                    if(VPAppDelegate.isAppUrl(url)){
                        VPAppDelegate.handleUrl(url);
                    } else {
                        findTopWebFragment().setUrl(url);
                    }
                }
            }
            // Every refresh that asks for an update reloads the side menu, whatever the context.
            loadSideMenu();
        }
    }

    final void hideMenuBars() {
        menuBar.hideTabBar();
        menuBar.hideMiniPlayer();
    }

    /**
     * This method only turns bars on. A fragment without events or tracking leaves the current
     * state, whereas onBackStackChanged also hides the bars.
     */
    final void updateMenuForFragment() {
        BaseStackFragment stackFragment = getTopStackFragment();
        if(stackFragment != null) {
            if (stackFragment.isEventsEnabled()) {
                menuBar.showTabBar();
            }

            if (stackFragment.isTrackingEnabled()) {
                menuBar.showMiniPlayerIfAudioActive();
            }
        }
    }

    @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // logging version info for debugging purposes
        Crashlytics.setString("code base", VPAppDelegate.getAppVersion());

        VPAppDelegate.setStackController(this);
        VPAppDelegate.setCurrentActivity(this);

        View containerView = getLayoutInflater().inflate(R.layout.root_activity_layout, null);
        // The inflated layout sits inside the stack layout's content area, and a global layout
        // listener is attached to it.
        containerView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, containerView));

        stackLayout = new StackControllerLayout(this);
        stackLayout.getContentLayout().addView(containerView);
        setContentView(stackLayout);

        stackLayout.setOnDragListener(new DragEventListener(this));

        // menuBar has to be assigned here, before any back stack or refresh handling uses it.
        menuBar = (VPMenuBar) findViewById(R.id.menuBar);
        menuBar.updateMenuStyle();

        sideMenuWebView = new WebView(this);
        // The default user agent is read before any suffix is added, so updateUserAgent always
        // appends to the same base.
        baseUserAgent = sideMenuWebView.getSettings().getUserAgentString();
        sideMenuWebView.setWebViewClient(new BridgeWebViewClient());
        sideMenuWebView.setScrollbarFadingEnabled(true);
        sideMenuWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        sideMenuWebView.getSettings().setJavaScriptEnabled(true);
        sideMenuWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        sideMenuWebView.setWebChromeClient(new WebChromeClient());
        // The side menu page reaches native code through a JsBridge exposed as "ch".
        sideMenuWebView.addJavascriptInterface(new JsBridge(sideMenuWebView), "ch");
        stackLayout.getRightDeckLayout().addView(sideMenuWebView, StackControllerLayout.getDefaultLayoutParams());
        loadSideMenu();

        // The root web page has no venue id and allows back. It is tagged with stackDepth, which
        // is 0 here, and is not added to the back stack, so the back stack count stays equal to
        // the depth.
        WebViewFragment rootWebViewFragment = WebViewFragment.newInstance(null, TFNetwork.getInstance().getDefaultUrl(), "", true);
        getFragmentManager().addOnBackStackChangedListener(new BackStackListener(this));

        getFragmentManager().beginTransaction().add(R.id.rootFrameLayout, rootWebViewFragment, "" + stackDepth).commit();
        // Running the pending transactions right away creates the root fragment before the launch
        // intent is handled. A load_url intent can then reach that fragment instead of waiting in
        // pendingUrl.
        getFragmentManager().executePendingTransactions();

        handleIntent(getIntent());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume shows the mini player again if audio is playing, even on screens where
        // tracking is off.
        menuBar.showMiniPlayerIfAudioActive();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Passes a URL deferred by handleIntent to the first WebViewFragment that attaches, then
        // clears it so it is applied only once.
        if(pendingUrl != null && fragment instanceof WebViewFragment){
            ((WebViewFragment) fragment).setUrl(pendingUrl);
            pendingUrl = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 234 goes to the active Session. Any code other than 686 goes to the login
        // button, but only if one has been created.
        if(requestCode == 234){
            //Facebook stuff
            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        }else if(requestCode != 686 && twitterLogin != null){
            //pass the result on to the twitter login
            twitterLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void evaluateJs(final String js) {
        // Scripts run in the side menu web view, not in the stack's pages. Before onCreate they
        // are dropped.
        if(sideMenuWebView != null) {
            sideMenuWebView.loadUrl("javascript:" + js);
        }
    }

    public void loginWithTwitter(final Callback<TwitterSession> twitterCallback) {
        // The login button is created once and reused. Each call sets the latest callback and
        // clicks the button programmatically to start the login.
        if(twitterLogin == null) {
            twitterLogin = new TwitterLoginButton(this);
        }

        twitterLogin.setCallback(twitterCallback);
        twitterLogin.performClick();
    }
}
