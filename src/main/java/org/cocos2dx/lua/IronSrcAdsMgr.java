/*
 * Manages rewarded-video and interstitial ads through the IronSource SDK, using one shared
 * instance that Java and native game code both call. Initialize registers two inner listeners and
 * starts SDK init. Ads are first loaded only when three conditions hold together: SDK init has
 * completed, the Lua UI has reported ready through setUiInitialized, and the app is not in the
 * background. Whichever of the init callback, setUiInitialized or onResume completes that set
 * calls initAds, and the mIsInitAds flag keeps initAds to a single run. The listener callbacks
 * update the shared boolean flags, reload ads after a show, and report availability to native code
 * on the GL thread, while checkVideoFinished lets the game poll the outcome of a finished video.
 */
package org.cocos2dx.lua;

import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManualListener;

public class IronSrcAdsMgr {

	/**
	 * Lazily creates the single instance under the class lock, so concurrent first calls share one
	 * object; if construction throws, the stack trace is printed, null is returned and a later
	 * call tries again.
	 */
	public static synchronized IronSrcAdsMgr getInstance() {
		if (instance == null) {
			try {
				instance = new IronSrcAdsMgr(); 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return instance;
	}

    /**
     * Set by onPause and cleared by onResume; while it is true, neither the init callback nor
     * setUiInitialized starts loading ads.
     */
    boolean mIsInBackground = false;
    boolean mIsAdsInitialized = false;
    /**
     * True from a loadRewardedVideo request until its ready or load-failed callback, and it keeps
     * loadRewardedAds from sending a second request in the meantime.
     */
    boolean mIsLoadingVideo = false;
    /**
     * Local mirror of video availability, used only for comparison in isVideoLoaded; the SDK's own
     * answer is what gets returned.
     */
    boolean mIsRewardedVideoReady = false;
    /**
     * Together with mIsRewardedVideoFinish, this records the outcome of the last show until
     * checkVideoFinished or hallResetVideoFinish clears both.
     */
    boolean mIsRewardedVideoRewarded = false;
    boolean mIsRewardedVideoFinish = false;
    /**
     * Same in-flight guard as mIsLoadingVideo, but for interstitials.
     */
    boolean mIsLoadingInterstitial = false;
    boolean mIsInterstitialReady = false;
    boolean mIsUiInitialized = false;

    public void setUiInitialized(){
        Log.i("hgkscmj", "IronSrcAdsMgr lua ui Initok, "+"mIsInBackground = " + mIsInBackground + ",mIsAdsInitialized = " +mIsAdsInitialized);
    	mIsUiInitialized = true;
    	// The UI flag was just set, so only the background state and SDK init decide here; if the
    	// SDK is not ready yet, its init callback starts the ads instead.
    	if (!mIsInBackground && mIsUiInitialized && mIsAdsInitialized){
		Log.i("hgkscmj", "IronSrcAdsMgr initialized ads in setUiInitialized ");
    		initAds();
    	}
    }

    public void Initialize(AppActivity obj){
        mActivity = obj;

        // Asks the SDK to verify its integration for this activity before any listener or init
        // call.
        IntegrationHelper.validateIntegration(mActivity);

        //Rewarded Video
        mMyIronSrcRewardedVideoManualListener = new IronSrcRewardedVideoListener();
        // Listeners are registered before init so that early callbacks are not missed; in
        // manual-load mode a rewarded video loads only when loadRewardedVideo is called, here from
        // loadRewardedAds.
        IronSource.setManualLoadRewardedVideo(mMyIronSrcRewardedVideoManualListener);

        //Interstitial
        mMyIronSrcInterstitialListener = new IronSrcInterstitialListener();
        IronSource.setInterstitialListener(mMyIronSrcInterstitialListener);

        // The completion callback may run after setUiInitialized or onResume have already been
        // called, so it checks all three conditions again itself.
        IronSource.init(mActivity, "161e2a3a5", () -> {
            // ok init
            Log.i("hgkscmj", "IronSrcAdsMgr init ok");
            mIsAdsInitialized = true;
            if (!mIsInBackground && mIsUiInitialized && mIsAdsInitialized){
                initAds();
            }
        });
    }

    public void onPause(){
        // Marks the app as backgrounded before forwarding to the SDK, so an init callback arriving
        // now does not start loading ads.
        mIsInBackground = true;
        IronSource.onPause(mActivity);
    }

    public void onResume(){
        mIsInBackground = false;
        IronSource.onResume(mActivity);
        // With the background flag just cleared, this reduces to both the SDK and the UI being
        // ready; because initAds does nothing after its first run, calling it on every resume only
        // loads once.
        if (!mIsInBackground && mIsAdsInitialized && mIsUiInitialized){
            if(!this.mIsInitAds) {
                Log.i("hgkscmj", "IronSrcAdsMgr onResume initAds");
            }
            initAds();
        }
    }

    public void initAds() {
        // The flag is set before the loads start, so any later call from onResume, the init
        // callback or setUiInitialized does nothing.
        if (!this.mIsInitAds) {
            this.mIsInitAds = true;
            loadRewardedAds();
            loadInterstitialAds();
        }
    }

    // 视频播放结束后把结果回传给游戏：2 为已获得奖励，3 为中途关闭
    public boolean checkVideoFinished() {
        // Returns false and reports nothing until a close, reward or show failure has set the
        // finish flag. Example: reward then close leaves rewarded=true and finish=true, so state
        // is 2, both flags are cleared, and the next call returns false.
        if (mIsRewardedVideoFinish) {
            int state = 3;
            if (mIsRewardedVideoRewarded) {
                state = 2;
                Log.i("hgkscmj", "RewardedVideo is finished, and ok...");
            } else {
                Log.i("hgkscmj", "RewardedVideo is finished， but closed...");
            }
            mActivity.jniNativeOnVideoResult(2, state);
            mIsRewardedVideoRewarded = false;
            mIsRewardedVideoFinish = false;
            return true;
        }

        return false;
    }

    /**
     * Drops a pending video result without reporting it to the game.
     */
    public void hallResetVideoFinish(){
        if (mIsRewardedVideoFinish) {
            Log.i("hgkscmj","ironsrc mIsRewardedVideoFinish is finished,  set two is false");
            mIsRewardedVideoRewarded = false;
            mIsRewardedVideoFinish = false;
        }
    }

    public void preDownloadVideo(){
        // Unlike downloadVideo, this refuses to load before initAds has run.
        if (!this.mIsInitAds) {
            Log.i("hgkscmj","IronSrcAdsMgr preDownloadVideo, but not init ads... ");
            return;
        }
        if (isVideoLoaded()) {
            Log.i("hgkscmj","IronSrcAdsMgr preDownloadVideo, but is already downloaded. ");
            return;
        }
        Log.i("hgkscmj","IronSrcAdsMgr preDownloadVideo ... ");
        loadRewardedAds();
    }

    public void downloadVideo(){
        // Loads whether or not initAds has run; loadRewardedAds still drops the request while one
        // is in flight.
        if (isVideoLoaded()){
            Log.i("hgkscmj","IronSrcAdsMgr downloadVideo, but is already downloaded. ");
            return;
        }
        Log.i("hgkscmj","IronSrcAdsMgr downloadVideo ");
        loadRewardedAds();
    }

    public void showVideo(){
        Log.i("hgkscmj","IronSrcAdsMgr showVideo ");
        showRewardedVideoAd();
    }

    public void showInterstitialAd() {
        // When nothing is ready, the call turns into a load request, so the caller has to call
        // again after the ready callback to actually show an ad.
        if (isInterstitialLoaded()) {
            IronSource.showInterstitial();
        } else {
            loadInterstitialAds();
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 10 dp at density 2.75
     * gives 27.5 + 0.5 = 28 px.
     */
    public int dip2px(float dpValue) {
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //视频
    public void loadRewardedAds() {
        // Only the in-flight flag blocks a load; an already available video is logged at error
        // level, but the SDK load is still requested.
        if (mIsLoadingVideo) {
            Log.i("hgkscmj","IronSrcAdsMgr loadRewardedAds, but is loading...");
            return;
        }

        if (isVideoLoaded()) {
            Log.e("hgkscmj","IronSrcAdsMgr loadRewardedAds, but is loaded");
        }

	Log.i("hgkscmj","IronSrcAdsMgr loadRewardedAds， start load...");
        // Cleared only by onRewardedVideoAdReady or onRewardedVideoAdLoadFailed.
        mIsLoadingVideo = true;
        IronSource.loadRewardedVideo();
    }

    public boolean isVideoLoaded() {
        // The SDK's availability is what is returned; a mismatch with the local flag only changes
        // the log level.
        boolean isLoaded = IronSource.isRewardedVideoAvailable();

        if(mIsRewardedVideoReady != isLoaded){
            Log.e("hgkscmj", "IronSrcAdsMgr isVideoLoaded " + isLoaded + "," + mIsRewardedVideoReady);
        }
        else{
            Log.i("hgkscmj", "IronSrcAdsMgr isVideoLoaded: " + isLoaded + "," + mIsRewardedVideoReady);
        }
        return isLoaded;
    }

    public void showRewardedVideoAd() {
        Log.i("hgkscmj", "IronSrcAdsMgr showRewardedVideoAd ");

        // No availability check is made here, and the outcome arrives through the rewarded-video
        // listener callbacks.
        IronSource.showRewardedVideo();
    }

    //插屏
    public void loadInterstitialAds() {
        if (mIsLoadingInterstitial) {
            Log.i("hgkscmj", "IronSrcAdsMgr loadInterstitialAds, but is loading...");
            return;
        }

        // Unlike the video path, the in-flight flag is set before the already-loaded check, but
        // both paths still send the SDK load.
        mIsLoadingInterstitial = true;

        if (isInterstitialLoaded()) {
            Log.e("hgkscmj","IronSrcAdsMgr loadInterstitialAds, but is loaded");
        }

        IronSource.loadInterstitial();
    }

    public void loadInterstitialOnNoAds() {
        // Skips the load when an interstitial is already available, which loadInterstitialAds on
        // its own does not do.
        if (!isInterstitialLoaded()) {
            loadInterstitialAds();
        }
    }
    public boolean isInterstitialLoaded() {
        boolean bRet = IronSource.isInterstitialReady();

        if (mIsInterstitialReady != bRet) {
            Log.e("hgkscmj", "isInterstitialLoaded " + bRet + "," + mIsInterstitialReady);
        } else {
            Log.i("hgkscmj", "isInterstitialLoaded: " + bRet + "," + mIsInterstitialReady);
        }

        return bRet;
    }

    public void jniNativecanSeeVideo(int isSuc) {
        Log.i("hgkscmj","IronSrcAdsMgr jniNativecanSeeVideo " + isSuc);
        // Posts the native call to the GL thread instead of making it from the thread the listener
        // callback runs on.
        AppActivity.getInstance().runOnGLThread(new Runnable() {
            public void run() {
                IronSrcAdsMgr.nativecanSeeVideo(isSuc);
            }
        });
    }

    /**
     * Implemented natively; it receives 100 when a video is ready and 0 on close, on show failure
     * and on load failure.
     */
    public static native void nativecanSeeVideo(int isSee);

    /**
     * Called directly from the interstitial listener rather than through the GL thread, with 1
     * when an interstitial opens and 2 after it closes.
     */
    public static native void nativeOnChaPing(int what);

    public void jniNativecanSeeChaping(int isSuc) {
        Log.i("hgkscmj","IronSrcAdsMgr jniNativecanSeeChaping " + isSuc);
        AppActivity.getInstance().runOnGLThread(new Runnable() {
            public void run() {
                IronSrcAdsMgr.nativecanSeeChaping(isSuc);
            }
        });
    }


    /**
     * Receives 100 when an interstitial is ready, and 0 when it opens, closes, fails to load or
     * fails to show.
     */
    public static native void nativecanSeeChaping(int isSuc);

    //ironSrc Callback
    private class IronSrcRewardedVideoListener implements RewardedVideoManualListener {
        /**
         Invoked when the RewardedVideo ad view has opened.
         Your Activity will lose focus. Please avoid performing heavy
         tasks till the video ad will be closed.
         */
        @Override
        public void onRewardedVideoAdOpened() {
            Log.d("hgkscmj", "ironsrc Ad was shown.");
            // Clears any earlier result so that a new show starts fresh; the ready flag drops
            // because the shown video has been used.
            mIsRewardedVideoRewarded = false;
            mIsRewardedVideoFinish = false;
            mIsRewardedVideoReady = false;
        }

        /*
         Invoked when the RewardedVideo ad view is about to be closed.
         Your activity will now regain its focus.
         */
        @Override
        public void onRewardedVideoAdClosed() {
            Log.d("hgkscmj", "ironsrc Ad was dismissed.");
            // Marks the video finished without touching the rewarded flag, so a reward already
            // recorded survives and checkVideoFinished reports 2; the next video is then
            // requested.
            mIsRewardedVideoFinish = true;
            mIsRewardedVideoReady = false;
            jniNativecanSeeVideo(0);
            loadRewardedAds();
        }

        /**
         Invoked when the user is about to return to the application after clicking on the ad.
         */
        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
        }

        /**
         The callback invoked by RewardedVideo adapters when they receive information from their network about the ad's availability status.
         */
        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            Log.d("hgkscmj", "onRewardedVideoAvailabilityChanged： " + available);
        }

        /**
         The method invoked when the user has completed the video and should be rewarded.
         If using server-to-server callbacks you may ignore this events and wait for the callback from the ironSource server.

         param placement - the Placement the user completed the video from.
         */
        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            Log.d("hgkscmj", "ironsrc The user earned the reward.");
            // Sets finish as well, so the result can be reported even before the close callback
            // arrives.
            mIsRewardedVideoRewarded = true;
            mIsRewardedVideoFinish = true;
            mIsRewardedVideoReady = false;
        }

        /**
         Invoked when RewardedVideo failed to show.
         */
        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError error) {
            Log.d("hgkscmj", "ironsrc Ad failed to show.");
            mIsRewardedVideoRewarded = false;
            // A failed show counts as finished without a reward, so checkVideoFinished reports
            // state 3.
            mIsRewardedVideoFinish = true;
            mIsRewardedVideoReady = false;
            jniNativecanSeeVideo(0);
        }

        @Override
        public void onRewardedVideoAdLoadFailed(IronSourceError error){
            Log.i("hgkscmj", "ironsrc onAdLoadFailed");
            mIsRewardedVideoReady = false;
            // Clearing the in-flight flag lets the next loadRewardedAds call try again; no retry
            // is started here.
            mIsLoadingVideo = false;
            jniNativecanSeeVideo(0);
        }

        @Override
        public void onRewardedVideoAdReady(){
            Log.i("hgkscmj", "ironsrc video onRewardedVideoAdReady");
            mIsLoadingVideo = false;
            mIsRewardedVideoReady = true;
            jniNativecanSeeVideo(100);
        }

        @Override
        public void onRewardedVideoAdStarted(){

        }

        /**
         Invoked when the video ad finishes playing.
         */

        @Override
        public void onRewardedVideoAdEnded(){

        }

    }

    /**
     * Keeps the interstitial flags in step with SDK events, reloads after a close or a failed
     * show, and reports each change to native code.
     */
    private class IronSrcInterstitialListener implements InterstitialListener {
        /**
         * Invoked when the interstitial ad was loaded successfully.
         */
        @Override
        public void onInterstitialAdReady() {
            Log.i("hgkscmj", "ironsrc interstitial onAdLoaded");
            mIsLoadingInterstitial = false;
            mIsInterstitialReady = true;
            jniNativecanSeeChaping(100);
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError error) {
            Log.i("hgkscmj", "ironsrc interstitial failed to load");
            mIsLoadingInterstitial = false;
            mIsInterstitialReady = false;
            jniNativecanSeeChaping(0);
        }

        /**
         * Invoked when the Interstitial Ad Unit has opened, and user left the application.
         */
        @Override
        public void onInterstitialAdOpened() {
            // Notifies native code directly, before the log line and the flag update.
            nativeOnChaPing(1);
            Log.d("hgkscmj", "ironsrc interstitial Ad was shown.");
            mIsInterstitialReady = false;
            jniNativecanSeeChaping(0);
        }

        /**
         * Invoked when the interstitial ad closed and the user goes back to the application screen.
         */

        @Override
        public void onInterstitialAdClosed() {
            Log.d("hgkscmj", "ironsrc interstitial Ad was dismissed.");
            mIsInterstitialReady = false;
            jniNativecanSeeChaping(0);

            // The reload is requested before the close is reported with 2, so a new interstitial
            // is already loading when the game gets control back.
            loadInterstitialAds();
            nativeOnChaPing(2);
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError error) {
            Log.d("hgkscmj", "ironsrc interstitial Ad failed to show.");
            mIsInterstitialReady = false;
            jniNativecanSeeChaping(0);
            loadInterstitialAds();
        }

        /**
         * Invoked when the ad was successfully displayed and we recorded an impression.
         */
        @Override
        public void onInterstitialAdShowSucceeded() {

        }

        /**
         * Invoked when end user clicked on the interstitial ad.
         */

        @Override
        public void onInterstitialAdClicked() {

        }
    }

    /**
     * Set by getInstance; it is public, so other code can also read it directly.
     */
    public static IronSrcAdsMgr instance;
    IronSrcRewardedVideoListener mMyIronSrcRewardedVideoManualListener;
    IronSrcInterstitialListener mMyIronSrcInterstitialListener;
    public AppActivity mActivity = null;
    private boolean mIsInitAds = false; // 广告是否已开始初始化加载

    /**
     * Does no setup; Initialize must run before onPause, onResume, dip2px or a reporting
     * checkVideoFinished, since those use mActivity.
     */
    public IronSrcAdsMgr() {

    }

}
