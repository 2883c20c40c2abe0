/*
 * Persists the "data" field of a successful ad list response through SonListStore on its own
 * thread, so the write stays off the thread that parsed the response.
 */
package com.valneno.pointwall;

import com.valneno.pointwall.util.SonListStore;

final class AdDataThread extends Thread {
  final ShowActivity activity;
  private final String data;
    
  AdDataThread(final ShowActivity activity, final String data) {
    this.activity = activity;
    this.data = data;
  }
  
  @Override
  public final void run() {
    new SonListStore(activity).saveData(data);
  }
}
