/*
 * Thin wrapper that saves and reads long values in one private SharedPreferences file named at
 * construction.
 */
package com.valneno.pointwall.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class LongPrefs {
    Context context;
    SharedPreferences.Editor editor;
    SharedPreferences prefs;

    public LongPrefs(Context context2, String file) {
        this.context = context2;
        this.prefs = this.context.getSharedPreferences(file, Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }

    public final void saveLong(String key, Long value) {
        // A fresh editor is used for each save. commit writes synchronously before returning, and
        // value must not be null because it is unboxed.
        this.editor = this.prefs.edit();
        this.editor.putLong(key, value.longValue());
        this.editor.commit();
    }

    // 1111111111 marks a value that was never saved
    public final long getLong(String key) {
        return this.prefs.getLong(key, 1111111111);
    }
}
