package com.android.qmdsjffz;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
