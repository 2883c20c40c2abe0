/*
 * Two-method callback for a request that either fails or yields a response string.
 */
package com.valneno.pointwall;

interface PointCallback {
    void onError();

    void onResponse(String response);
}
