package org.cocos2dx.lua;

public class AppConfig {
    // AdMob ad unit ids (Google's published test units). Leave a unit 2 id empty to not try it.
    public static final String ADMOB_BANNER = "ca-app-pub-3940256099942544/6300978111";
    public static final String ADMOB_INTERSTITIAL_1 = "ca-app-pub-3940256099942544/1033173712";
    public static final String ADMOB_INTERSTITIAL_2 = "ca-app-pub-3940256099942544/8691691433";
    public static final String ADMOB_REWARDED_1 = "ca-app-pub-3940256099942544/5224354917";
    public static final String ADMOB_REWARDED_2 = "ca-app-pub-3940256099942544/5224354917";

    public static boolean tryChaping2() {
        return !ADMOB_INTERSTITIAL_2.isEmpty();
    }

    public static boolean tryVideo2() {
        return !ADMOB_REWARDED_2.isEmpty();
    }
}
