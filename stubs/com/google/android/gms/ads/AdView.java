/*
 * Stand-in for the Google Mobile Ads SDK's banner view: once loaded, it shows a plain solid
 * placeholder instead of an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> setBackgroundColor(Color.rgb(255, 193, 7)));
    }

    public void resume() {
    }

    public void pause() {
    }
}
