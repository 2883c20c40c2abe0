/*
 * Gives the retry button pressed feedback by darkening its background and graying its text on
 * press, then restoring the blue and white it starts with in ShowActivity on release.
 */
package com.valneno.pointwall;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

final class ButtonTouchListener implements View.OnTouchListener {
  final ShowActivity activity;
  
  ButtonTouchListener(final ShowActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    final Button btn = (Button) v;
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      btn.setBackgroundColor(Color.rgb(0, 104, 183));
      btn.setTextColor(Color.GRAY);
    } else if (event.getAction() == MotionEvent.ACTION_UP) {
      btn.setBackgroundColor(Color.rgb(51, 181, 229));
      btn.setTextColor(Color.WHITE);
    }
    // Returning false lets the button handle the event itself, so its click listener still fires.
    return false;
  }
}
