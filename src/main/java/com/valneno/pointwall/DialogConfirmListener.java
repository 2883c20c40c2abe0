/*
 * Confirms the JavaScript alert when its dialog's OK button is pressed, which lets the page's
 * blocked alert call return.
 */
package com.valneno.pointwall;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class DialogConfirmListener implements DialogInterface.OnClickListener {
  final AlertChromeClient chromeClient;
  private final JsResult result;
  
  DialogConfirmListener(final AlertChromeClient chromeClient, final JsResult result) {
    this.chromeClient = chromeClient;
    this.result = result;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    result.confirm();
  }
}
