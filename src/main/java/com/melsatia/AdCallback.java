/*
 * Declares two callbacks, onStart and onFinish, with no arguments.
 */
package com.melsatia;

public interface AdCallback {
    public void onStart();

    public void onFinish();
}
