/*
 * Wraps one private SharedPreferences file per name, gives fixed defaults for absent keys, and
 * commits every write synchronously.
 */
package com.garnetec.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;

//一个名字一个SharedPreferences文件
public final class PrefsStore {
    private final SharedPreferences prefs;

    public PrefsStore(Context context, String file) {
        this.prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    // null marks a value that was never saved
    public String getValue(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        // commit writes to disk before returning, so each put blocks the calling thread until the
        // file is saved.
        prefs.edit().putString(key, value).commit();
    }

    public int getInt(String key) {
        // An absent int reads as 0, so a saved 0 and a missing value look the same.
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    // 1111111111 marks a value that was never saved
    public long getLong(String key) {
        return prefs.getLong(key, 1111111111);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }
}
