/*
 * Retries the web wall from the error screen when NetworkReceiver reports a connection, repeating
 * onCreate's connected steps in the same order; otherwise a click does nothing.
 */
package com.valneno.pointwall;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
  final ShowActivity activity;
  
  RetryClickListener(final ShowActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v) {
    if (NetworkReceiver.connected) {
      activity.setContentView(activity.createWebLayout(activity));
      activity.ensureAssets();
      activity.loadAdsAsync();
      activity.show();
    }
  }
}
