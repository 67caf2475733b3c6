/*
 * Manages AdMob banner, interstitial and rewarded video ads for a Cocos2d-x Lua game through one
 * shared instance. Loading starts only when three conditions hold together: the SDK has finished
 * initializing, the Lua UI is ready and the game is in the foreground. Whichever of the SDK
 * callback, setUiInitialized or onResume sees all three true calls initAds, which does its work
 * once. Each full-screen format loads from unit 1 and on failure may fall back to unit 2,
 * remembering a frequency-cap window that keeps later loads on unit 2. Availability goes to native
 * code on the GL thread, and rewarded results wait in flags until checkVideoFinished reports them
 * once.
 */
package org.cocos2dx.lua;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdmobAdsMgr {

	/**
	 * Set by Initialize. Loads, banner creation and dip2px all use it, so Initialize must run
	 * before any of them.
	 */
	public AppActivity mActivity = null;
	boolean mIsInBackground = false;	// 游戏在后台
	boolean mIsShowBanner = false;		// 要显示Banner
	boolean mIsAdsInitialized = false;	// 广告是否初始化
	boolean mIsLoadingVideo = false;    // 是否在load Video
	boolean mIsRewardedVideoRewarded = false;    // Reward是否成功，用于checkVideoFinished
	boolean mIsRewardedVideoFinish = false;     // Reward播放结束
	/**
	 * Unit that the next interstitial load uses: 1 picks unit 1 and any other value picks unit 2.
	 * The load callbacks switch it between 1 and 2.
	 */
	private int mChapingIndex = 1;
	private int mVideoIndex = 1;
	/**
	 * Unit that produced the most recently loaded ad, returned by the getters below; it stays 1
	 * until a load succeeds.
	 */
	private int mLoadChapingIndex = 1;
	private int mLoadVideoIndex = 1;

	/**
	 * Hold the ready ads. Null means none is ready; the callbacks null them once an ad is shown,
	 * dismissed or fails, so each ad object is shown at most once.
	 */
	private InterstitialAd  mAdmobInterstitial = null;
	private RewardedAd mAdmobRewardedVideo = null;
	/**
	 * Prefix that isAdLimited looks for at the start of a load error message to detect a frequency
	 * cap.
	 */
	private static final String            mAdLimitDes = "Frequency cap reached";
	/**
	 * Static cap state, in seconds: the limit times mark when a cap was seen (0 means never), and
	 * the timeouts are window lengths set by setAdLimitTimeout.
	 */
	private static long                       mAdmobChapingLimitTime = 0;
	private static long                       mAdmobVideoLimitTime = 0;
	private static long                       mAdmobChapingTimeout = 0;
	private static long                       mAdmobVideoTimeout = 0;


	// Google Banner
	private AdView mAdmobBannerAdView = null;
	/**
	 * Blocks overlapping interstitial loads; only the load callbacks clear it.
	 */
	boolean mIsLoadingInterstitial = false;
	boolean mIsUiInitialized = false;

	/**
	 * Makes initAds run its loads and banner creation a single time, however many of the three
	 * triggers fire.
	 */
	private boolean mIsInitAds = false;

	/**
	 * Whole seconds since the epoch, the same unit as the cap timeouts.
	 */
	private long getCurrentTime()
	{
		return System.currentTimeMillis()/1000;
	}

	/**
	 * True while inside the cap window, which opens at mAdmobChapingLimitTime and lasts
	 * mAdmobChapingTimeout seconds, both ends inclusive. Example: capped at 1000 with timeout 600
	 * means limited for now from 1000 through 1600. With no cap recorded or a timeout of zero or
	 * less, it is never limited.
	 */
	private boolean isAdmobChapingLimit()
	{
		if (mAdmobChapingLimitTime <= 0 || mAdmobChapingTimeout <= 0) return false;

		long now = getCurrentTime();
		long begintime = mAdmobChapingLimitTime;
		long endtime = mAdmobChapingLimitTime + mAdmobChapingTimeout;

		if ( now >= begintime && now <= endtime )
		{
			Log.i("hgkscmj", "return true in isAdmobChapingLimit, nowtime=" + now + ",begintime:"+ begintime + ",endtime=" + endtime+", lefttime = "+(endtime-now));
			return true;
		}

		Log.i("hgkscmj", "return false in isAdmobChapingLimit, nowtime=" + now + ",begintime:"+ begintime + ",endtime=" + endtime);
		return false;
	}

	/**
	 * Same window test as isAdmobChapingLimit, using the video cap time and timeout.
	 */
	private boolean isAdmobVideoLimit()
	{
		if (mAdmobVideoLimitTime <= 0 || mAdmobVideoTimeout <= 0) return false;

		long now = getCurrentTime();
		long begintime = mAdmobVideoLimitTime;
		long endtime = mAdmobVideoLimitTime + mAdmobVideoTimeout;

		if ( now >= begintime && now <= endtime )
		{
			Log.i("hgkscmj", "return true in isAdmobVideoLimit, nowtime=" + now + ",begintime:"+ begintime + ",endtime=" + endtime+", lefttime = "+(endtime-now));
			return true;
		}

		Log.i("hgkscmj", "return false in isAdmobVideoLimit, nowtime=" + now + ",begintime:"+ begintime + ",endtime=" + endtime );
		return false;
	}

	public static AdmobAdsMgr instance;
	/**
	 * Lazily creates the shared instance; synchronized so that concurrent first calls create only
	 * one object.
	 */
	public static synchronized AdmobAdsMgr getInstance() {
			try {
				if (instance == null) {
					instance = new AdmobAdsMgr();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return instance;
	}


	/**
	 * Static, so it can be called before the instance exists. Values are seconds, and a value of
	 * zero or less turns that cap check off.
	 */
	public static  void setAdLimitTimeout(int chapingTimeout, int videoTimeout)
	{
		Log.i("hgkscmj", "mAdmobChapingTimeout = " + chapingTimeout);
		Log.i("hgkscmj", "mAdmobVideoTimeout = " + videoTimeout);

		mAdmobChapingTimeout = chapingTimeout;
		mAdmobVideoTimeout  =  videoTimeout;
	}

	/**
	 * Opens the cap window at the current second; it lasts for mAdmobChapingTimeout seconds.
	 */
	private void setAdmobChapingLimit()
	{
		mAdmobChapingLimitTime = getCurrentTime();

		Log.i("hgkscmj", "setAdmobChapingLimit = " + mAdmobChapingLimitTime);
	}

	private void setAdmobVideoLimit()
	{
		mAdmobVideoLimitTime = getCurrentTime();

		Log.i("hgkscmj", "setAdmobVideoLimit = " + mAdmobVideoLimitTime);
	}

	/*******************************************************************************/
	// 系统回调
	public void onResume() {
		// Cleared before the check below so that resuming can satisfy the foreground condition.
		mIsInBackground = false;
		if ( mAdmobBannerAdView != null) {
			mAdmobBannerAdView.resume();
		}

		// initAds does nothing after its first run, so repeated resumes are harmless; the log
		// below appears only before that first run.
		if(!mIsInBackground && mIsAdsInitialized && mIsUiInitialized){
			if(!mIsInitAds){
				Log.i("hgkscmj", "AdmobAdsMgr onResume initAds");
			}
			initAds();
		}
	}

	public void onPause() {
		// Set on pause so that an SDK or UI readiness signal arriving in the background does not
		// start ads; onResume then starts them.
		mIsInBackground = true;
		if ( mAdmobBannerAdView != null) {
			mAdmobBannerAdView.pause();
		}
	}

	/**
	 * Polled by the game. It returns false until a rewarded show has ended. Otherwise it reports
	 * (2, 2) when the reward was earned and (2, 3) when it was not. It then clears both flags, so
	 * each outcome is reported once. Example: the reward is earned and the ad is closed, so a poll
	 * reports (2, 2) and returns true, and the next poll returns false.
	 */
	public boolean checkVideoFinished()
	{
		if ( !mIsRewardedVideoFinish)
			return false;

		int state = 3;
		if (mIsRewardedVideoRewarded)
			state = 2;

		if ( mIsRewardedVideoRewarded )
			Log.i("hgkscmj","RewardedVideo is finished, and ok...");
		else
			Log.i("hgkscmj","RewardedVideo is finished， but closed...");

		mActivity.jniNativeOnVideoResult(2, state);

		mIsRewardedVideoRewarded = false;
		mIsRewardedVideoFinish = false;
		return true;
	}

	/**
	 * The completion listener sets the SDK flag and then checks the other two conditions, since
	 * the UI may already be ready by then.
	 */
	public void Initialize(AppActivity activity) {
		mActivity = activity;

		MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				mIsAdsInitialized = true;
				// If the UI is not ready yet or the game is in the background, setUiInitialized or
				// onResume starts the ads later.
				if(!mIsInBackground && mIsAdsInitialized && mIsUiInitialized){
					instance.initAds();
				}
			}
		});
	}


	/**
	 * Overrides the unit for the next load; later load callbacks may change it again.
	 */
	public void setChapingIndex(int chapingIndex ) {
		mChapingIndex = chapingIndex;
	}

	public void setVideoIndex(int videoIndex ) {
		mVideoIndex = videoIndex;
	}

	// Create the Google Banner.
	public void createGoogleBanner() {
		mAdmobBannerAdView = new AdView(mActivity);
		mAdmobBannerAdView.setAdUnitId(AppConfig.ADMOB_BANNER);
		mAdmobBannerAdView.setAdSize(AdSize.BANNER);

		RelativeLayout l = new RelativeLayout(mActivity);
		RelativeLayout.LayoutParams lparamsTop320 = new RelativeLayout.LayoutParams(dip2px(320), dip2px(50));
		lparamsTop320.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lparamsTop320.addRule(RelativeLayout.CENTER_HORIZONTAL);


		RelativeLayout.LayoutParams lparamsFill = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lparamsFill.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lparamsFill.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mActivity.getFrameLayout().addView(l, lparamsFill);
		l.addView(mAdmobBannerAdView, lparamsTop320);

		mAdmobBannerAdView.loadAd(new AdRequest.Builder().build());


		// 显示标记为要显示的Banner
		if ( mIsShowBanner )
			showGoogleBanner();
		else
			hideGoogleBanner();
		Log.i("hgkscmj", "banner creategooglebanner");
	}

	// Show the Google Banner.
	public void showGoogleBanner() {
		// 标记要显示Banner
		mIsShowBanner = true;

		// 准备显示Banner
		if (mAdmobBannerAdView != null) {
			mAdmobBannerAdView.setVisibility(View.VISIBLE);
		}
		Log.i("myads.Banner", "banner showGoogleBanner");
	}

	// Hide the Google Banner.
	public void hideGoogleBanner() {
		// 标记无需显示Banner
		mIsShowBanner = false;
		// 已经创建了Banner则隐藏Banner
		if (mAdmobBannerAdView != null) {
			mAdmobBannerAdView.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts an interstitial load only when none is held.
	 */
	public void loadInterstitialOnNoAds()
	{
		if (mAdmobInterstitial == null)
			loadInterstitialAds();
	}

	/**
	 * Unlike downloadVideo, this does nothing until initAds has run.
	 */
	public void preDownloadVideo()
	{
		if ( !mIsInitAds)
		{
			Log.i("hgkscmj", "AdmobAdsMgr preDownloadVideo, but not init ads... ");
			return ;
		}
		if (isVideoLoaded())
		{
			Log.i("hgkscmj", "AdmobAdsMgr preDownloadVideo, but is already downloaded. ");
			return;
		}

		Log.i("hgkscmj", "AdmobAdsMgr preDownloadVideo ... ");
		loadRewardedAds();
	}


	public void downloadVideo()
	{
		// There is no init check here; loadRewardedAds still ignores the call while a load is
		// pending.
		if (isVideoLoaded())
		{
			Log.i("hgkscmj", "AdmobAdsMgr downloadVideo, but is already downloaded. ");
			return;
		}
		Log.i("hgkscmj", "AdmobAdsMgr downloadVideo ");
		loadRewardedAds();
	}

	/**
	 * Drops a pending rewarded outcome without reporting it.
	 */
	public void hallResetVideoFinish()
	{
		if(mIsRewardedVideoFinish){
			Log.i("hgkscmj","admob mIsRewardedVideoFinish is finished,  set two is false");
			mIsRewardedVideoRewarded = false;
			mIsRewardedVideoFinish = false;
		}
	}

	public void showVideo()
	{
		Log.i("hgkscmj", "AdmobAdsMgr showVideo ");
		showRewardedVideoAd();
	}

	public void jniNativecanSeeVideo( final int nShow)
	{
		Log.i("hgkscmj", "AdmobAdsMgr jniNativecanSeeVideo " + nShow);
		// The native call runs on the GL thread. 1 means an ad is ready and 0 means it is not.
		AppActivity.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativecanSeeVideo(nShow);
			}
		});
	}

	public void jniNativecanSeeChaping( final int nShow)
	{
		Log.i("hgkscmj", "AdmobAdsMgr jniNativecanSeeChaping " + nShow);
		AppActivity.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativecanSeeChaping(nShow);
			}
		});
	}

	// init ads
	public void initAds () {

		if (!mIsInitAds) {
			mIsInitAds = true;
			loadRewardedAds();
			loadInterstitialAds();
			createGoogleBanner();
		}
	}

	/*******************************************************************************/

	public void loadInterstitialAds() {
		// Returns at once while a load is pending. The failure callback clears this flag before
		// its fallback retry, so the retry is not blocked.
		if(mIsLoadingInterstitial){
			Log.i("hgkscmj", "AdmobAdsMgr loadInterstitialAds, but is loading...");
			return;
		}

		mIsLoadingInterstitial = true;
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAdLoadCallback adLoadCallback = new InterstitialLoadCallback();

		if ( mChapingIndex == 1 ) {
			Log.i("hgkscmj", "AdmobAdsMgr loadInterStitialAds 1");
			InterstitialAd.load(mActivity.getApplicationContext(), AppConfig.ADMOB_INTERSTITIAL_1,
					adRequest, adLoadCallback);
		}
		else {
			Log.i("hgkscmj", "AdmobAdsMgr loadInterStitialAds 2");
			InterstitialAd.load(mActivity.getApplicationContext(), AppConfig.ADMOB_INTERSTITIAL_2,
					adRequest, adLoadCallback);
		}
	}

	public void loadRewardedAds() {

		if(mIsLoadingVideo){
			Log.i("hgkscmj", "AdmobAdsMgr loadRewardedAds, but is loading...");
			return;
		}
		mIsLoadingVideo = true;

		AdRequest adRequest = new AdRequest.Builder().build();
		RewardedAdLoadCallback adLoadCallback = new RewardedLoadCallback();
		if ( mVideoIndex == 1 ) {
			Log.i("hgkscmj", "AdmobAdsMgr loadRewardedAds 1");
			RewardedAd.load(mActivity.getApplicationContext(), AppConfig.ADMOB_REWARDED_1,
					adRequest, adLoadCallback);
		}
		else {
			Log.i("hgkscmj", "AdmobAdsMgr loadRewardedAds 2");
			RewardedAd.load(mActivity.getApplicationContext(), AppConfig.ADMOB_REWARDED_2,
					adRequest, adLoadCallback);
		}
	}

	/**
	 * With no ad ready this starts a load instead, and nothing is shown on this call.
	 */
	public void showInterstitialAd() {
		if(mAdmobInterstitial != null){
			mAdmobInterstitial.setFullScreenContentCallback(new InterstitialCallback());
			mAdmobInterstitial.show(mActivity);
		}else {
			loadInterstitialAds();
		}
	}

	public void showRewardedVideoAd() {
		// Does nothing when no video is loaded. A fresh content callback is attached before every
		// show.
		if(mAdmobRewardedVideo != null){
			mAdmobRewardedVideo.setFullScreenContentCallback(new RewardedCallback());
			mAdmobRewardedVideo.show(mActivity, new RewardListener());
		}
	}

	public boolean isVideoLoaded ()
	{
		return mAdmobRewardedVideo != null;
	}

	public int getAdmobChapingIndex ()
	{
		return mLoadChapingIndex;
	}

	public int getAdmobVideoIndex ()
	{
		return mLoadVideoIndex;
	}

	public static   native void   nativecanSeeVideo( int nSeeVideo);

	public static   native void   nativecanSeeChaping( int nSeeChaping);

	public static   native void   nativeOnChaPing(int mode);


	/**
	 * Converts dp to pixels, rounding to the nearest pixel. Example: 50 dp at density 2.625 gives
	 * 131.25 + 0.5 = 131.75, which truncates to 131.
	 */
	public int dip2px(float dpValue) {
		float scale = mActivity.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5F);
	}

	/**
	 * Each event drops the held interstitial and tells native code none is ready. Dismissal and a
	 * failed show also start a reload, and dismissal then sends mode 2.
	 */
	private class InterstitialCallback extends FullScreenContentCallback {

		@Override
		public void onAdDismissedFullScreenContent() {
			Log.d("hgkscmj", "admob interstitial Ad was dismissed.");
			mAdmobInterstitial = null;
			jniNativecanSeeChaping(0);
			loadInterstitialAds();

			nativeOnChaPing(2);
		}

		@Override
		public void onAdFailedToShowFullScreenContent(AdError adError) {
			// Called when ad fails to show.
			Log.d("hgkscmj", "admob interstitial Ad failed to show.");
			// A failed show reloads but sends no nativeOnChaPing mode.
			mAdmobInterstitial = null;
			jniNativecanSeeChaping(0);
			loadInterstitialAds();
		}

		@Override
		public void onAdShowedFullScreenContent() {
			// Mode 1 tells native code the interstitial is on screen. The reference is dropped
			// now, so a second show call before dismissal only starts a load.
			nativeOnChaPing(1);
			// Called when ad is shown.
			Log.d("hgkscmj", "admob interstitial Ad was shown.");
			mAdmobInterstitial = null;
			jniNativecanSeeChaping(0);
		}
	}



	// callback for load InterstitialAd
	private class InterstitialLoadCallback extends InterstitialAdLoadCallback {
		@Override
		public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
			// Records the producing unit before mChapingIndex may be switched back to 1.
			mLoadChapingIndex = mChapingIndex;
			// After a successful load from unit 2, go back to unit 1 unless it is frequency capped.
			if ( mChapingIndex == 2 )
			{
				if ( !isAdmobChapingLimit() ) {
					mChapingIndex = 1;
					Log.i("hgkscmj", "admob interstitial onAdLoaded load 2 succ, next load 1");
				}
				else
				{
					Log.i("hgkscmj", "admob interstitial onAdLoaded load 2 succ, next load 2");
				}
			}
			else {
				Log.i("hgkscmj", "admob interstitial onAdLoaded load 1 succ");
			}

			// The flag is cleared before the ad is stored and native code is told an ad is ready.
			mIsLoadingInterstitial = false;
			mAdmobInterstitial = interstitialAd;
			jniNativecanSeeChaping(1);
		}

		@Override
		public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
			// Handle the error
			mIsLoadingInterstitial = false;
			mAdmobInterstitial = null;

			// On a unit-1 failure with fallback allowed, the cap window opens if the message shows
			// a frequency cap, and unit 2 loads at once. Example: a cap at second 1000 with a
			// 600-second timeout keeps unit 2 chosen through second 1600.
			if ( mChapingIndex == 1 )
			{
				if ( AppConfig.tryChaping2() ) {
					// try chaping 2
					Log.i("hgkscmj", "admob interstitial 1 failed to load, start to load 2， error=" + loadAdError.getMessage()+", errorcode="+loadAdError.getCode());
					if ( isAdLimited(loadAdError.getMessage()))
						setAdmobChapingLimit();

					mChapingIndex = 2;
					loadInterstitialAds();
				}
				else
				{
					Log.i("hgkscmj", "admob interstitial 1 failed to load, no need to load 2， error=" + loadAdError.getMessage()+", errorcode="+loadAdError.getCode());
				}
			}
			else {
				// On a unit-2 failure there is no retry. The next load goes back to unit 1 unless
				// the cap window is still open, and native code is told no interstitial is ready.
				if ( !isAdmobChapingLimit() ) {
					mChapingIndex = 1;
					Log.i("hgkscmj", "admob interstitial 2 failed to load, next load 1, error=" + loadAdError.getMessage()+", errorcode="+loadAdError.getCode());
				}
				else
				{
					Log.i("hgkscmj", "admob interstitial 2 failed to load, next load 2, error=" + loadAdError.getMessage()+", errorcode="+loadAdError.getCode());
				}
				jniNativecanSeeChaping(0);
			}
		}
	}

	// callback for load RewardedAd
	private class RewardedLoadCallback extends RewardedAdLoadCallback {
		@Override
		public void onAdLoaded(@NonNull RewardedAd rewardedAd) {

			// Records the producing unit before mVideoIndex may be switched back to 1.
			mLoadVideoIndex = mVideoIndex;
			// After a successful load from unit 2, go back to unit 1 unless it is frequency capped.
			if ( mVideoIndex == 2 )
			{
				if ( !isAdmobVideoLimit() ) {
					mVideoIndex = 1;
					Log.i("hgkscmj", "admob video onAdLoaded load 2 succ, next load 1");
				}else{
					Log.i("hgkscmj", "admob video onAdLoaded load 2 succ, next load 2");
				}
			}
			else {
				Log.i("hgkscmj", "admob video onAdLoaded load 1 succ");
			}
			// The flag is cleared before the video is stored and native code is told an ad is
			// ready.
			mIsLoadingVideo = false;
			mAdmobRewardedVideo = rewardedAd;
			jniNativecanSeeVideo (1);
		}

		@Override
		public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
			// Handle the error
			mIsLoadingVideo = false;
			mAdmobRewardedVideo = null;
			// Mirrors the interstitial fallback: a unit-1 failure may open the video cap window
			// and retry on unit 2 at once.
			if ( mVideoIndex == 1 )
			{
				if ( AppConfig.tryVideo2() ) {
					// try video 2
					Log.i("hgkscmj", "admob video 1 onAdLoadFailed, retry 2, error:" + loadAdError.getMessage()+", errorcode="+loadAdError.getCode());
					if ( isAdLimited(loadAdError.getMessage()))
						setAdmobVideoLimit();

					mVideoIndex = 2;
					loadRewardedAds();
				}
				else
				{
					Log.i("hgkscmj", "admob video 1 onAdLoadFailed, no need to retry 2, error:" + loadAdError.getMessage()+", errorcode="+loadAdError.getCode());
				}
			}
			else {
				// A unit-2 failure returns to unit 1 unless the video cap window is open, and
				// native code is told no video is ready.
				if ( !isAdmobVideoLimit() ) {
					mVideoIndex = 1;
					Log.i("hgkscmj", "admob video 2 onAdLoadFailed, next load 1, error:" + loadAdError.getMessage()+", errorcode="+loadAdError.getCode());
				}
				else
				{
					Log.i("hgkscmj", "admob video 2 onAdLoadFailed, next load 2, error:" + loadAdError.getMessage()+", errorcode="+loadAdError.getCode());
				}
				jniNativecanSeeVideo (0);
			}
		}
	}

	private class RewardedCallback extends FullScreenContentCallback{
		@Override
		public void onAdDismissedFullScreenContent() {
			// Called when ad is dismissed.
			Log.d("hgkscmj", "admob Ad was dismissed.");
			// Only the finish flag is set here. The rewarded flag keeps whatever RewardListener
			// set, which decides state 2 or 3 in checkVideoFinished.
			mIsRewardedVideoFinish = true;
			mAdmobRewardedVideo = null;
			jniNativecanSeeVideo (0);
			// Starts loading the next video right after the shown one is dropped.
			loadRewardedAds();
		}

		@Override
		public void onAdFailedToShowFullScreenContent(AdError adError) {
			// Called when ad fails to show.
			Log.d("hgkscmj", "admob Ad failed to show.");
			// A failed show is reported by checkVideoFinished as state 3, with no reward. No reload
			// starts here, unlike on dismissal.
			mIsRewardedVideoRewarded = false;
			mIsRewardedVideoFinish = true;
			mAdmobRewardedVideo = null;
			jniNativecanSeeVideo (0);
		}

		@Override
		public void onAdShowedFullScreenContent() {
			Log.d("hgkscmj", "admob Ad was shown.");
			// Clears any earlier outcome so a poll during playback does not report a stale result.
			mIsRewardedVideoRewarded = false;// 回来后再上报
			mIsRewardedVideoFinish = false;
		}
	}

	private class RewardListener implements OnUserEarnedRewardListener {
		@Override
		public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
			// Handle the reward.
			Log.d("hgkscmj", "admob The user earned the reward.");
			// Both flags are set here, so a poll made after the reward is granted reports state 2
			// even before dismissal.
			mIsRewardedVideoRewarded = true;
			mIsRewardedVideoFinish = true;
		}
	}

	public boolean isAdLimited(String error)
	{
		// Returns true only when the message is strictly longer than the prefix and starts with
		// it. A message equal to the prefix returns false.
		if ( error.length() <= mAdLimitDes.length() ) return false;

		if (error.substring(0, mAdLimitDes.length()).equals(mAdLimitDes) )
			return true;

		return false;
	}


	public void setUiInitialized(){
		Log.i("hgkscmj","AdmobAdsMgr lua ui Initok, mIsInBackground = " +mIsInBackground + ",mIsAdsInitialized = "+mIsAdsInitialized);
		// Marks the Lua UI ready and starts the ads if the SDK is already initialized and the game
		// is in the foreground.
		mIsUiInitialized = true;
		if(!mIsInBackground && mIsAdsInitialized && mIsUiInitialized) {
			Log.i("hgkscmj", "AdmobAdsMgr initialized ads in setUiInitializedchapingindex = "+mChapingIndex+", videoindex = "+mVideoIndex);
			initAds();
		}
	}
}
