/*
 * Shows a venue's photo gallery as a three-column grid inside a pull-to-refresh layout, under a
 * toolbar whose title and optional "Add" button come from the server response. newInstance packs
 * the photo URL and venue context into arguments. onCreateView builds the views, then fetchPhotos
 * starts the refresh spinner and asks TFNetwork for the gallery with a GalleryResponseCallback.
 * That callback moves to the UI thread through GalleryUpdateRunnable, which fills the adapter,
 * sets the title and action URL, and ends the refresh. While the fragment lives, event-bus events
 * restyle its colors or resize its footer.
 */
package com.velvatro.android.stack_controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.industryplus.android.bobmarley.R;
import com.velvatro.android.ContextEvent;
import com.velvatro.android.MenuBarHeightEvent;
import com.velvatro.android.RefreshEvent;
import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.gallery.GalleryAdapter;
import com.velvatro.android.gallery.ScrollAwareGridView;
import com.velvatro.android.model.Venue;
import com.velvatro.android.network.TFNetwork;
import com.velvatro.android.overscroll.PullRefreshListener;
import com.velvatro.android.overscroll.TFOverScrollLayout;
import com.velvatro.android.overscroll.spinner.LoadingView;
import com.velvatro.android.tf_views.TFToolbar;
import com.velvatro.android.views.VPButton;

public class GalleryFragment extends BaseStackFragment implements PullRefreshListener {
    /**
     * These fields are package-visible so GalleryUpdateRunnable and the listeners can reach the
     * views, the adapter and actionUrl directly.
     */
    TFToolbar              toolbar         = null;
    ScrollAwareGridView    gridView        = null;
    TFOverScrollLayout     scrollLayout    = null;
    private LoadingView    headerView      = null;
    GalleryAdapter         adapter         = null;
    /**
     * Empty until a gallery response sets it; setActionUrl shows the Add button only for a
     * non-null, non-empty value.
     */
    String                 actionUrl       = "";
    private String photoUrl = "";


    /**
     * Always stores photoURL, even when it is null; venue_context is left out when null, so
     * onCreateView reads it back as null.
     */
    public static final GalleryFragment newInstance(final String venueContext, String url) {
        GalleryFragment f = new GalleryFragment();
        Bundle bundle = new Bundle(2);
        bundle.putString("photoURL", url);

        if (venueContext != null) {
            bundle.putString("venue_context", venueContext);
        }

        f.setArguments(bundle);

        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The adapter is created on attach, before onCreateView hands it to the grid, so it
        // already exists whenever the grid is built.
        adapter = new GalleryAdapter(activity);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();

        // The venue context must be set before getVenue is used for the toolbar style just below.
        setVenueContext(args.getString("venue_context", null));

        View galleryView = inflater.inflate(R.layout.gallery_layout, container, false);

        toolbar = (TFToolbar) galleryView.findViewById(R.id.galleryToolbar);
        toolbar.setStyle(getVenue());
        toolbar.setTitle(" ");

        scrollLayout = (TFOverScrollLayout) galleryView.findViewById(R.id.overScrollGallery);
        scrollLayout.setDelegate(this);
        // The footer starts at the menu bar's current height; later changes arrive as
        // MenuBarHeightEvent.
        scrollLayout.setFooterHeight(VPAppDelegate.getStackController()
                                                  .getMenuBar()
                                                  .getCurrentHeight());

        // The grid is built in code rather than inflated, and becomes the scroll layout's content
        // further down.
        gridView = new ScrollAwareGridView(getActivity());
        gridView.setOverScrollMode(ScrollAwareGridView.OVER_SCROLL_NEVER);
        gridView.setGravity(Gravity.CENTER);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setNumColumns(3);
        gridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.vp_gallery_spacing));
        gridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.vp_gallery_spacing));

        final int padding = getResources().getDimensionPixelSize(R.dimen.vp_gallery_padding);

        gridView.setPadding(padding, padding, padding, padding);

        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new GalleryItemClickListener(this));

        headerView = new LoadingView(getActivity());
        headerView.setText("LOADING...");

        scrollLayout.setContentView(gridView);
        scrollLayout.setHeaderView(headerView);


        // A missing photoURL becomes an empty string, so fetchPhotos never passes null to
        // TFNetwork.
        photoUrl = args.getString("photoURL");
        if(photoUrl == null) {
            photoUrl = "";
        }

        // Both calls need the views assigned above, so they run last.
        loadData();
        applyVenueStyle();

        return galleryView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whatever the request code, fetches again with scrollToEnd true, so the
        // grid scrolls to the last item once the update runs.
        if (resultCode == Activity.RESULT_OK) {
            fetchPhotos(true);
        }
    }


    /**
     * Used when no venue is resolved: the grid and the scroll layout share the venue store's main
     * background, and the header takes its refresh color.
     */
    private void applyDefaultColors() {
        if (gridView != null) {
            gridView.setBackgroundColor(VPAppDelegate.venueStore.getMainBackgroundRgb());
            scrollLayout.setBackgroundColor(VPAppDelegate.venueStore.getMainBackgroundRgb());
        }

        if (headerView != null) {
            headerView.setColor(VPAppDelegate.venueStore.getRefreshColorRgb());
        }
    }


    public void applyVenueStyle() {
        Venue venue = getVenue();

        if (venue != null) {
            if (gridView != null) {
                int bgColor = venue.getMainBackgroundRgb();

                // A venue color of 0 counts as unset and is replaced by the store's default. For
                // example, a venue background of 0 yields venueStore.getMainBackgroundRgb(), so a
                // venue cannot pick fully transparent black.
                bgColor = (bgColor == 0) ? VPAppDelegate.venueStore.getMainBackgroundRgb() : bgColor;

                gridView.setBackgroundColor(bgColor);
                scrollLayout.setBackgroundColor(bgColor);
            }

            if (headerView != null) {
                int refColor = venue.getRefreshColorRgb();

                refColor = (refColor == 0) ? VPAppDelegate.venueStore.getRefreshColorRgb() : refColor;

                headerView.setColor(refColor);
            }
        } else {
            applyDefaultColors();
        }

        // The toolbar is restyled in both branches, and gets a null venue when none is resolved.
        toolbar.setStyle(venue);
        toolbar.updateContent();
    }


    @Override
    protected boolean usesEventBus() {
        return true;
    }


    /**
     * Delivered on the main thread by the event bus, because usesEventBus returns true.
     */
    public void onEventMainThread(RefreshEvent event) {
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
     * A fragment without a venue context reacts to the "main_context" context or the literal
     * string "null"; one with a context reacts only to an exact match.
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
        fetchPhotos(false);
    }


    /**
     * Called by GalleryUpdateRunnable after each response; a non-empty URL installs an "Add"
     * button wired to ActionButtonListener, and any other value clears the right button.
     */
    public void setActionUrl(String url) {
        actionUrl = url;

        if ((actionUrl != null) && !actionUrl.equals("")) {
            VPButton actionButton = new VPButton(toolbar.getContext());

            actionButton.setText("Add");
            toolbar.setRightButton(actionButton, new ActionButtonListener(this));
        } else {
            toolbar.setRightButton(null, null);
        }
    }


    private void loadData() {
        fetchPhotos(false);
    }


    /**
     * Needs onCreateView to have run first, since scrollLayout is used straight away; the callback
     * keeps this fragment and the activity read here.
     */
    public void fetchPhotos(final boolean scrollToEnd) {
        scrollLayout.startRefresh();

        Activity activity = getActivity();

        TFNetwork.getInstance()
                 .fetchGallery(photoUrl, new GalleryResponseCallback(this, activity, scrollToEnd));
    }
}
