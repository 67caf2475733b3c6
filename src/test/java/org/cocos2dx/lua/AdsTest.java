/*
 * Robolectric tests that drive AppActivity, ShowAdHelper and AdmobAdsMgr together and judge the
 * results from the log. The "game" tag records what native code received, and "hgkscmj" records
 * the manager's load calls. setUp resets the manager singleton and both cap timeouts, so each test
 * starts from a new manager. SDK callbacks, handler messages and GL-thread work are all queued on
 * the main looper, so a test must call idle() before it asserts on them. managerCallback builds
 * the manager's inner callback classes by reflection, so tests can fire SDK failures and show
 * events directly.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void setUp() {
        // Cleared so the activity built below works with a manager that carries no state from an
        // earlier test.
        AdmobAdsMgr.instance = null;
        // Both cap timeouts are zero, so a frequency-cap failure holds no unit index; the cap
        // tests set 600 for the one they exercise.
        AdmobAdsMgr.setAdLimitTimeout(0, 0);
        ShadowLog.clear();
        // setup() runs create, start and resume, so the activity is in the foreground and the
        // manager has been initialized.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including handler messages, SDK completions
        // and runOnGLThread runnables.
        ShadowLooper.idleMainLooper();
    }

    /** The game's Lua says its UI is ready; the ads then load. */
    private static void startAds() {
        // The test runs on the main thread, so runOnUiThread runs this at once; the idle that
        // follows delivers the SDK callbacks it depends on.
        AppActivity.luaUiInitialized();
        idle();
    }

    /** What the app logged under a tag: "game" is the game's native side. */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    private static List<String> videoResults() {
        List<String> results = new ArrayList<>();
        for (String m : logs("game"))
            if (m.startsWith("nativeOnVideoResult")) results.add(m);
        return results;
    }

    private static int count(String tag, String message) {
        int n = 0;
        for (String m : logs(tag))
            if (m.equals(message)) n++;
        return n;
    }

    private static Object managerCallback(String name) throws Exception {
        // An inner class's constructor takes its outer instance as its only parameter, so the
        // callback is built bound to the current manager; setAccessible lets the test reach a
        // non-public constructor.
        Constructor<?> constructor = Class.forName("org.cocos2dx.lua.AdmobAdsMgr$" + name).getDeclaredConstructor(AdmobAdsMgr.class);
        constructor.setAccessible(true);
        return constructor.newInstance(AdmobAdsMgr.getInstance());
    }

    private static View banner(AppActivity activity) {
        // Before ads start the frame layout has no child, so the cast gives null and the next line
        // throws NullPointerException.
        ViewGroup wrapper = (ViewGroup) activity.getFrameLayout().getChildAt(0);
        return wrapper.getChildAt(0);
    }

    @Test
    public void appStartJoinsShowAdHelperAndAdsManager() {
        assertSame(activity, AppActivity.getInstance());
        assertSame(activity.getFrameLayout(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(activity, AdmobAdsMgr.getInstance().mActivity);
        // With nothing loaded yet, the test expects a query with op 3 to report
        // nativecanSeeVideo(0).
        ShowAdHelper.videoOperation(3, 0);
        idle();
        assertEquals(List.of("nativecanSeeVideo(0)"), logs("game"));
        // The pause and resume callbacks are forwarded to the manager, which is expected to flip
        // mIsInBackground each time.
        controller.pause();
        assertTrue(AdmobAdsMgr.getInstance().mIsInBackground);
        controller.resume();
        assertFalse(AdmobAdsMgr.getInstance().mIsInBackground);
    }

    @Test
    public void adsStartOnceWhenSdkUiAndForegroundAllHold() {
        // Paused before the UI is marked ready, so two of the three start conditions hold and no
        // load may be logged.
        controller.pause();
        startAds();
        assertTrue(logs("hgkscmj").stream().noneMatch(m -> m.startsWith("AdmobAdsMgr load")));
        controller.resume();
        idle();
        // Resuming meets the last condition, and the test expects exactly one load of each kind,
        // both from unit 1.
        assertEquals(1, count("hgkscmj", "AdmobAdsMgr loadRewardedAds 1"));
        assertEquals(1, count("hgkscmj", "AdmobAdsMgr loadInterStitialAds 1"));
        View banner = banner(activity);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        float density = activity.getResources().getDisplayMetrics().density;
        // The banner is 320 by 50 dp in pixels; at a density of 1.5 that is 480 by 75.
        assertEquals(Math.round(320 * density), params.width);
        assertEquals(Math.round(50 * density), params.height);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.CENTER_HORIZONTAL]);
        assertEquals(View.GONE, banner.getVisibility());
        // A second pause and resume must neither start a second load nor add a second wrapper to
        // the frame layout.
        controller.pause().resume();
        idle();
        assertEquals(1, count("hgkscmj", "AdmobAdsMgr loadRewardedAds 1"));
        assertEquals(1, activity.getFrameLayout().getChildCount());
    }

    @Test
    public void adsStartFromTheSdkCallbackWhenItComesLast() {
        AdmobAdsMgr.instance = null;
        // The activity is only created and the looper is not idled, so SDK initialization is still
        // pending when the UI is marked ready; the wrapper must appear only after idle() delivers
        // it.
        AppActivity late = Robolectric.buildActivity(AppActivity.class).create().get();
        AppActivity.luaUiInitialized();
        assertEquals(0, late.getFrameLayout().getChildCount());
        idle();
        assertEquals(View.GONE, banner(late).getVisibility());
        assertTrue(AdmobAdsMgr.getInstance().isVideoLoaded());
    }

    @Test
    public void bannerShowsAndHidesAlsoWhenAskedBeforeItExists() {
        // The show request comes before any banner exists; the test expects it to be remembered
        // and applied once ads start.
        ShowAdHelper.showMyBanner("", "");
        idle();
        startAds();
        assertEquals(View.VISIBLE, banner(activity).getVisibility());
        ShowAdHelper.hideMyBanner("", "");
        idle();
        assertEquals(View.GONE, banner(activity).getVisibility());
    }

    @Test
    public void interstitialIsShownAndReloadedOrOnlyLoadedWhenNoneIsHeld() {
        // Before startup, showMyAd is expected only to load unit 1 and to report no
        // nativeOnChaPing(1).
        ShowAdHelper.showMyAd();
        idle();
        assertEquals(1, count("hgkscmj", "AdmobAdsMgr loadInterStitialAds 1"));
        assertFalse(logs("game").contains("nativeOnChaPing(1)"));
        startAds();
        ShadowLog.clear();
        ShowAdHelper.showMyAd();
        idle();
        // After the clear, one show must log both nativeOnChaPing reports in order, then the
        // availability reports, together with exactly one new load of unit 1.
        assertEquals(List.of("nativeOnChaPing(1)", "nativeOnChaPing(2)", "nativecanSeeChaping(0)", "nativecanSeeChaping(0)",
                "nativecanSeeChaping(1)"), logs("game"));
        assertEquals(1, count("hgkscmj", "AdmobAdsMgr loadInterStitialAds 1"));
    }

    @Test
    public void rewardedVideoIsLoadedShownAndReportedOnce() {
        // Op 1 must log a load and report availability 1; the second op 1 below must not load
        // again while an ad is held.
        ShowAdHelper.videoOperation(1, 7);
        idle();
        assertTrue(logs("hgkscmj").contains("AdmobAdsMgr downloadVideo "));
        assertTrue(logs("game").contains("nativecanSeeVideo(1)"));
        ShadowLog.clear();
        ShowAdHelper.videoOperation(1, 7);
        ShowAdHelper.videoOperation(3, 7);
        idle();
        assertFalse(logs("hgkscmj").contains("AdmobAdsMgr downloadVideo "));
        assertEquals(List.of("nativecanSeeVideo(1)", "nativecanSeeVideo(1)"), logs("game"));
        ShowAdHelper.videoOperation(2, 7);
        idle();
        ShadowLog.clear();
        // Two result queries after one show must give a single nativeOnVideoResult, so a result is
        // reported once.
        ShowAdHelper.videoOperation(4, 7);
        ShowAdHelper.videoOperation(4, 7);
        idle();
        assertEquals(List.of("nativeOnVideoResult(2, 2)"), videoResults());
    }

    @Test
    public void videoResultRules() throws Exception {
        AdmobAdsMgr manager = AdmobAdsMgr.getInstance();
        // Before startup, preDownloadVideo must leave nothing loaded.
        manager.preDownloadVideo();
        idle();
        assertFalse(manager.isVideoLoaded());
        startAds();
        ShadowLog.clear();
        // Dismissal with no earned reward and failure to show must each produce
        // nativeOnVideoResult(2, 3) for the query that follows.
        FullScreenContentCallback shown = (FullScreenContentCallback) managerCallback("RewardedCallback");
        shown.onAdShowedFullScreenContent();
        shown.onAdDismissedFullScreenContent();
        ShowAdHelper.videoOperation(4, 0);
        shown.onAdFailedToShowFullScreenContent(new AdError(0, "Internal error", ""));
        ShowAdHelper.videoOperation(4, 0);
        idle();
        assertEquals(List.of("nativeOnVideoResult(2, 3)", "nativeOnVideoResult(2, 3)"), videoResults());
        ShadowLog.clear();
        ShowAdHelper.videoOperation(2, 0);
        idle();
        // After a full show, hallResetVideoFinish clears the pending result, so the next query
        // reports nothing.
        manager.hallResetVideoFinish();
        ShowAdHelper.videoOperation(4, 0);
        idle();
        assertEquals(List.of(), videoResults());
        manager.preDownloadVideo();
        idle();
        assertTrue(manager.isVideoLoaded());
    }

    @Test
    public void interstitialFallsBackToUnit2AndStaysThereWhileCapped() throws Exception {
        AdmobAdsMgr manager = AdmobAdsMgr.getInstance();
        manager.setChapingIndex(2);
        startAds();
        assertEquals(2, manager.getAdmobChapingIndex());
        InterstitialAdLoadCallback loads = (InterstitialAdLoadCallback) managerCallback("InterstitialLoadCallback");
        // From this test and the video test, the first argument is the interstitial cap timeout
        // and the second is the video one.
        AdmobAdsMgr.setAdLimitTimeout(600, 0);
        // A message equal to the cap phrase alone is no cap: after unit 2 the next load is unit 1.
        loads.onAdFailedToLoad(new LoadAdError(1, "Frequency cap reached", ""));
        idle();
        ShowAdHelper.showMyAd();
        idle();
        assertEquals(1, manager.getAdmobChapingIndex());
        // The full cap message while on unit 2 keeps the index at 2 through the next show request,
        // as long as the 600 timeout holds.
        loads.onAdFailedToLoad(new LoadAdError(1, "Frequency cap reached for this ad unit", ""));
        idle();
        ShowAdHelper.showMyAd();
        idle();
        assertEquals(2, manager.getAdmobChapingIndex());
        ShadowLog.clear();
        // A plain no-fill on unit 2 during the cap: the next show first reports not available and
        // reloads unit 2.
        loads.onAdFailedToLoad(new LoadAdError(3, "No fill", ""));
        ShowAdHelper.showMyAd();
        idle();
        assertEquals("nativecanSeeChaping(0)", logs("game").get(0));
        assertTrue(logs("hgkscmj").contains("AdmobAdsMgr loadInterStitialAds 2"));
    }

    @Test
    public void videoFallsBackToUnit2AndStaysThereWhileCapped() throws Exception {
        AdmobAdsMgr manager = AdmobAdsMgr.getInstance();
        manager.setVideoIndex(2);
        startAds();
        assertEquals(2, manager.getAdmobVideoIndex());
        AdmobAdsMgr.setAdLimitTimeout(0, 600);
        RewardedAdLoadCallback loads = (RewardedAdLoadCallback) managerCallback("RewardedLoadCallback");
        // A capped video failure keeps unit 2, and the show request below must not move it.
        loads.onAdFailedToLoad(new LoadAdError(1, "Frequency cap reached for this ad unit", ""));
        idle();
        assertEquals(2, manager.getAdmobVideoIndex());
        ShowAdHelper.videoOperation(2, 0);
        idle();
        assertEquals(2, manager.getAdmobVideoIndex());
        // With the video timeout at zero the cap is over, and after two show requests the index is
        // back at 1.
        AdmobAdsMgr.setAdLimitTimeout(0, 0);
        ShowAdHelper.videoOperation(2, 0);
        idle();
        ShowAdHelper.videoOperation(2, 0);
        idle();
        assertEquals(1, manager.getAdmobVideoIndex());
    }

    @Test
    public void encourageAppOpensTheStorePage() {
        ShowAdHelper.encourageApp();
        idle();
        // Returns the intent recorded by the handler's startActivity call; it is null if nothing
        // was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=org.sailor.djddz", intent.getDataString());
    }

    @Test
    public void setFullScreenEntersAndLeavesFullScreen() {
        // Argument 0 clears FLAG_FULLSCREEN and 1 sets it, matching the handler's type check.
        ShowAdHelper.setFullScreen(0);
        idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ShowAdHelper.setFullScreen(1);
        idle();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }
}
