/*
 * Holds no state and has only an empty public constructor.
 */
package com.garnetec.sdk.common;

//空白
public final class EmptyHolder {
    public EmptyHolder() {
    }
}
