/*
 * Full-screen viewer for one gallery photo, with a comments web page, a share button and
 * previous/next buttons that step through a CyclicPager. The pager comes from
 * VPAppDelegate.imageViewerPager, which GalleryItemClickListener sets before pushing this
 * fragment; its index tracks the photo on screen. The controls (toolbar, nav bar and comments)
 * hide five seconds after start and toggle on single taps through SingleTapHandler. Every
 * navigation goes through showImageAt and loadContent, which load the image and comments, set the
 * share URL and refresh the button visibility.
 */
package com.velvatro.android.stack_controller;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.industryplus.android.bobmarley.R;
import com.velvatro.android.BridgeWebViewClient;
import com.velvatro.android.ImageLoader;
import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.gallery.CyclicPager;
import com.velvatro.android.image.TFImageView;
import com.velvatro.android.image.TapHandler;
import com.velvatro.android.network.TFNetwork;
import com.velvatro.android.social.Logger;
import com.velvatro.android.views.VPIconButton;
import com.velvatro.android.views.VPShareIconButton;

public class ImageViewerFragment extends BaseStackFragment {
    /**
     * These views are package-visible so HideControlsRunnable can hide them directly.
     */
    TFImageView         imageView;
    ProgressBar         spinner;
    TapHandler          tapHandler;
    WebView             commentsWebView;
    LinearLayout        toolBar;
    RelativeLayout      navBarToolbar;
    private VPIconButton       previousButton;
    private VPIconButton       nextButton;
    private VPShareIconButton  shareButton;
    private CyclicPager        pager;
    /**
     * A null or empty value hides the share button; shareImage passes the value to
     * VPAppDelegate.shareText.
     */
    private String             shareUrl = null;


    public static ImageViewerFragment newInstance(final String venueContext, String newImageUrl, String newSocialUrl,
                                                  String newShareUrl) {
        ImageViewerFragment fragment = new ImageViewerFragment();
        Bundle              args     = new Bundle(3);

        args.putString("image_url", newImageUrl);
        args.putString("social_url", newSocialUrl);
        args.putString("share_url", newShareUrl);

        if (venueContext != null) {
            args.putString("venue_context", venueContext);
        }

        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags are switched off for this viewer right after the base registration in
        // super.onCreate.
        setEventsEnabled(false);
        setTrackingEnabled(false);
    }


    @SuppressLint({ "SetJavaScriptEnabled", "NewApi", "InlinedApi" })
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setVenueContext(getArguments().getString("venue_context", null));

        View view = inflater.inflate(R.layout.image_viewer_layout, container, false);

        imageView       = (TFImageView) view.findViewById(R.id.smartImageView);
        spinner         = (ProgressBar) view.findViewById(R.id.activitySpinner);
        commentsWebView = (WebView) view.findViewById(R.id.commentsWebView);
        toolBar         = (LinearLayout) view.findViewById(R.id.toolBar);
        navBarToolbar   = (RelativeLayout) view.findViewById(R.id.navBarToolbar);
        previousButton  = (VPIconButton) view.findViewById(R.id.previousImageButton);
        nextButton      = (VPIconButton) view.findViewById(R.id.nextImageButton);
        shareButton     = (VPShareIconButton) view.findViewById(R.id.shareImageButton);
        // SingleTapHandler calls toggleControls on each single tap of the image.
        tapHandler      = new SingleTapHandler(this);
        imageView.setSingleTapHandler(tapHandler);

        commentsWebView.setBackgroundColor(Color.TRANSPARENT);
        commentsWebView.setWebViewClient(new BridgeWebViewClient());
        commentsWebView.getSettings()
                       .setJavaScriptEnabled(true);
        commentsWebView.getSettings()
                       .setJavaScriptCanOpenWindowsAutomatically(true);

        // The app suffix is appended to the WebView's default user agent, so the comments server
        // receives both.
        String userAgent = commentsWebView.getSettings()
                                          .getUserAgentString() + TFNetwork.getAppSuffix();

        commentsWebView.getSettings()
                       .setUserAgentString(userAgent);

        // On a fresh fragment pager is still null here, so both arrows are hidden until
        // loadContent recomputes them after setPager.
        updateNavButtons();
        // May be null when no gallery has set it; the toolbars then keep their layout visibility
        // and the arrows stay hidden.
        setPager(VPAppDelegate.imageViewerPager);
        previousButton.setOnClickListener(new PreviousImageListener(this));
        nextButton.setOnClickListener(new NextImageListener(this));
        shareButton.setOnClickListener(new ShareImageListener(this));
        // The first photo comes from the arguments rather than from the pager.
        loadContent(getArguments().getString("image_url"), getArguments().getString("social_url"),
                    getArguments().getString("share_url"));

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // A 5000 ms delay, so the controls disappear five seconds after the viewer starts unless
        // they are already hidden.
        hideControls(5000);
    }


    private void setPager(CyclicPager newPager) {
        pager = newPager;

        if (pager != null) {
            toolBar.setVisibility(View.VISIBLE);
            navBarToolbar.setVisibility(View.VISIBLE);

            // This sets visibility by size only; updateNavButtons later refines it by the current
            // index.
            if (pager.size() <= 1) {
                // if there are 1 or 0 elements, we don't display navigation
                // bars
                previousButton.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
            } else {
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Hides "previous" at index 0 and "next" at the last index. For example, with 5 items at index
     * 4, previous shows and next hides; with 1 item at index 0, both hide.
     */
    private void updateNavButtons() {
        if (pager == null) {
            previousButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
        } else {
            if (pager.index == 0) {
                previousButton.setVisibility(View.INVISIBLE);
            } else {
                previousButton.setVisibility(View.VISIBLE);
            }

            if (pager.index == (pager.size() - 1)) {
                nextButton.setVisibility(View.INVISIBLE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
            }
        }
    }


    private void showShareButton() {
        if (shareButton != null) {
            shareButton.setVisibility(View.VISIBLE);
        }
    }


    private void hideShareButton() {
        if (shareButton != null) {
            shareButton.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * A delay of 0 hides at once, checking each view for null. Any other delay posts
     * HideControlsRunnable on toolBar, but only when all three views exist.
     */
    private void hideControls(int delay) {
        if (isControlsVisible()) {
            if (delay == 0) {
                if (toolBar != null) {
                    toolBar.setVisibility(View.INVISIBLE);
                }

                if (navBarToolbar != null) {
                    navBarToolbar.setVisibility(View.INVISIBLE);
                }

                if (commentsWebView != null) {
                    commentsWebView.setVisibility(View.INVISIBLE);
                }
            } else if ((toolBar != null) && (navBarToolbar != null) && (commentsWebView != null)) {
                toolBar.postDelayed(new HideControlsRunnable(this), delay);
            }
        }
    }


    /**
     * Acts only while toolBar is hidden, and makes each non-null control visible again.
     */
    private void showControls() {
        if (!isControlsVisible()) {
            if (toolBar != null) {
                toolBar.setVisibility(View.VISIBLE);
            }

            if (navBarToolbar != null) {
                navBarToolbar.setVisibility(View.VISIBLE);
            }

            if (commentsWebView != null) {
                commentsWebView.setVisibility(View.VISIBLE);
            }
        }
    }


    final void toggleControls() {
        if (isControlsVisible()) {
            hideControls(0);
        } else {
            showControls();
        }
    }


    /**
     * The toolbar's visibility alone stands for all the controls; toolBar must be non-null here,
     * unlike in the guarded hide and show paths.
     */
    final boolean isControlsVisible() {
        return (toolBar.getVisibility() == View.VISIBLE);
    }


    /**
     * Only reachable through the next button, which updateNavButtons hides when pager is null.
     */
    final void showNextImage() {
        showImageAt(pager.next());
    }


    final void showPreviousImage() {
        showImageAt(pager.previous());
    }


    final void shareImage() {
        VPAppDelegate.shareText(shareUrl);
    }


    private void loadContent(String imageUrl, String commentsUrl, String newShareUrl) {
        loadImage(imageUrl);
        loadComments(commentsUrl);
        setShareUrl(newShareUrl);
        updateNavButtons();
    }


    /**
     * The index is stored first, so updateNavButtons, which loadContent calls, sees the new
     * position.
     */
    private void showImageAt(int index) {
        pager.index = index;
        loadContent(pager.getPhotoUrl(index), pager.getSocialUrl(index), pager.getShareUrl(index));
    }


    private void loadImage(String url) {
        // PicassoImageCallback receives the load result for this fragment.
        ImageLoader.loadImageWithCallback(url, imageView, new PicassoImageCallback(this));
    }


    private void loadComments(String url) {
        // Clears the previous page first, so an empty URL leaves no old comments behind the hidden
        // view.
        commentsWebView.loadUrl("about:blank");

        if ((url == null) || url.equals("")) {
            commentsWebView.setVisibility(View.GONE);
        } else {
            Logger.log("Photo Viewer", "UrL: " + url);
            commentsWebView.loadUrl(url);
            // Shown only while the controls are visible; otherwise it stays hidden until
            // showControls runs.
            if (isControlsVisible()) {
                commentsWebView.setVisibility(View.VISIBLE);
            }
        }
    }


    private void setShareUrl(String newShareUrl) {
        shareUrl = newShareUrl;

        if ((shareUrl != null) && !shareUrl.equals("")) {
            showShareButton();
        } else {
            hideShareButton();
        }
    }
}
