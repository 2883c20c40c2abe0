/*
 * Stores a response string under key "data" in the "son_list" prefs store, replacing any earlier
 * value.
 */
package com.valneno.pointwall.util;

import android.content.Context;

import com.garnetec.sdk.common.PrefsStore;

public final class SonListStore {
    private Context context;
    private PrefsStore store;

    public SonListStore(Context context2) {
        this.context = context2;
        this.store = new PrefsStore(this.context, "son_list");
    }

    public final void saveData(String res) {
        this.store.putString("data", res);
    }
}
