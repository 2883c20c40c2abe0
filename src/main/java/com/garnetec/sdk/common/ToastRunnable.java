/*
 * Posted to a UI handler to show a long toast with the given text.
 */
package com.garnetec.sdk.common;

import android.content.Context;
import android.widget.Toast;

//吐司显示线程
final class ToastRunnable implements Runnable {
    private final String message;
    private final Context context;

    ToastRunnable(String message, Context context) {
        this.message = message;
        this.context = context;
    }

    @Override
    public void run() {
        // Concatenating with "" makes a null message into the text "null"; only an empty string is
        // skipped.
        String tips2 = "" + message;
        if (tips2.length() > 0) {
            Toast.makeText(context, tips2, Toast.LENGTH_LONG).show();
        }
    }
}
