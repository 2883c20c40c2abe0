package com.valneno.pointwall;

interface PointCallback {
    void onSuccess();

    void onFailed(String str);
}
