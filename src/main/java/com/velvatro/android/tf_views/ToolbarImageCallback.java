package com.velvatro.android.tf_views;

import android.view.View;

import com.squareup.picasso.Callback;

/**
 * Picasso callback for the toolbar banner. Failures count toward the two-attempt limit in
 * updateContent.
 */
class ToolbarImageCallback implements Callback {
  final TFToolbar toolbar;

  ToolbarImageCallback(TFToolbar toolbar) {
    this.toolbar = toolbar;
  }

  // logo loaded: show it instead of the title
  @Override
  public void onSuccess() {
    toolbar.logoView.setVisibility(View.VISIBLE);
    toolbar.titleView.setVisibility(View.GONE);
  }

  // logo failed: count the attempt and refresh
  @Override
  public void onError() {
    toolbar.retryCount++;
    toolbar.updateContent();
  }
}
