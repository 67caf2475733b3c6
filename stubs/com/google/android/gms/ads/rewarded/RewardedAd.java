/*
 * Stand-in for the Google Mobile Ads SDK's rewarded ad: every load gives a placeholder ad on the
 * main looper, and show runs it to its end (shown, reward earned, then dismissed).
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private FullScreenContentCallback mCallback;

    public static void load(Context context, String adUnitId, AdRequest adRequest, final RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new RewardedAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            mCallback.onAdShowedFullScreenContent();
            listener.onUserEarnedReward(new RewardItem() {});
            mCallback.onAdDismissedFullScreenContent();
        });
    }
}
