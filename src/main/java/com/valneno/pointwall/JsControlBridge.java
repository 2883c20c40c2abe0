/*
 * Holds the activity for the object ShowActivity.show exposes to page scripts as "control".
 */
package com.valneno.pointwall;

final class JsControlBridge {
  final ShowActivity activity;
  
  JsControlBridge(final ShowActivity activity) {
    this.activity = activity;
  }
}
