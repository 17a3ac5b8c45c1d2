/*
 * Pushes a new WebViewFragment onto the controller's stack once VenueRegistry reports the
 * requested venue ready. The fragment is tagged with the depth it will occupy, and its back stack
 * entry gets the same name. That lets VPStackController find fragments by depth and pop back to
 * them by name.
 */
package com.velvatro.android.stack_controller;

import android.app.FragmentTransaction;

import com.industryplus.android.bobmarley.R;
import com.velvatro.android.model.Venue;
import com.velvatro.android.model.VenueListener;

class PushWebFragmentCallback extends VenueListener {

    final VPStackController controller;
    final String venueId;
    final String url;
    final String title;
    final boolean allowBack;
    final int style;

    PushWebFragmentCallback(VPStackController controller, String venueId, String url, String title, boolean allowBack, int style) {
        this.controller = controller;
        this.venueId = venueId;
        this.url = url;
        this.title = title;
        this.allowBack = allowBack;
        this.style = style;
    }

    @Override
    public void onVenueReady(Venue v) {

        WebViewFragment webViewFragment = WebViewFragment.newInstance(venueId, url, title, allowBack);
        // The tag is one past the current depth. Example: at depth 2 the new fragment is tagged
        // "3", and the back stack count grows to 3 to match.
        String fragmentTag = "" + (controller.stackDepth + 1);

        // Any positive style uses the card flip animations. Zero or a negative style uses the
        // standard open transition.
        if(style > 0) {
            controller.getFragmentManager()
                    .beginTransaction()
                    .addToBackStack(fragmentTag)
                    .setCustomAnimations(R.animator.card_flip_left_in, R.animator.card_flip_left_out, R.animator.card_flip_right_in, R.animator.card_flip_right_out)
                    .add(R.id.rootFrameLayout, webViewFragment, fragmentTag)
                    .commitAllowingStateLoss();
        } else {
            controller.getFragmentManager()
                .beginTransaction()
                .addToBackStack(fragmentTag)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(R.id.rootFrameLayout, webViewFragment, fragmentTag)
                .commitAllowingStateLoss();
        }
    }
}
