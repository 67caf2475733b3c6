/*
 * Runs the game's Android activity on top of the engine activity and acts as a static singleton
 * that the game's Java helpers and Lua calls reach through getInstance(). onCreate records the
 * instance, hands the main-looper handler to ShowAdHelper and initializes AdmobAdsMgr in that
 * order, and each static entry point depends on that having happened. Requests posted to the
 * handler carry a "msgid" in their bundle and are turned into ad-manager calls, a store-page
 * intent, video operations or full-screen changes. Video results return to native code through
 * runOnGLThread.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity implements IQueryVideo {
    /**
     * Set only in onCreate, so luaUiInitialized and setDeviceTokenCallback throw
     * NullPointerException if called before any activity has been created.
     */
    static AppActivity sInstance = null;
    // Lua function that receives the FCM device token.
    public int cb_imdevicetoken = 0;

    // Requests from ShowAdHelper, told apart by "msgid".
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        // The handler is bound to the main looper, so each case runs on the UI thread whichever
        // thread posted the message; an unknown msgid falls through to default and does nothing.
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (data.getInt("msgid")) {
                case 1:
                    AdmobAdsMgr.getInstance().showInterstitialAd();
                    break;
                case 2:
                    AdmobAdsMgr.getInstance().showGoogleBanner();
                    break;
                case 3:
                    // The URI is built from this app's own package name, so it always opens the
                    // page for the running app.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    break;
                case 4:
                    // Bundle.getInt gives 0 for a missing key, and videoOp treats op 0 as neither
                    // load nor show.
                    videoOp(data.getInt("op"), data.getInt("type"));
                    break;
                case 5:
                    // Only type 1 enters full screen; any other value, including a missing key
                    // read as 0, leaves it.
                    if (data.getInt("type") == 1)
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    else
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    break;
                case 6:
                    AdmobAdsMgr.getInstance().hideGoogleBanner();
                    break;
                default:
                    break;
            }
        }
    };

    public static AppActivity getInstance() {
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate creates mFrameLayout and sets it as the content view, so getFrameLayout()
        // is non-null from here on.
        super.onCreate(savedInstanceState);
        // Assigned before the two calls below, so any code that reaches getInstance() while they
        // run sees this activity.
        sInstance = this;
        ShowAdHelper.init(mHandler, this);
        AdmobAdsMgr.getInstance().Initialize(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdmobAdsMgr.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdmobAdsMgr.getInstance().onPause();
    }

    public FrameLayout getFrameLayout() {
        return mFrameLayout;
    }

    // Called from Lua once the game's UI is ready.
    public static void luaUiInitialized() {
        // runOnUiThread runs the task at once when already on the UI thread; otherwise it queues
        // it on the main looper.
        sInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdmobAdsMgr.getInstance().setUiInitialized();
            }
        });
    }

    // Called from Lua with the function that receives the FCM device token.
    public static void setDeviceTokenCallback(int luaFunctionId) {
        // Stored on the current instance only; a newly created activity starts again with 0.
        sInstance.cb_imdevicetoken = luaFunctionId;
    }

    @Override
    public void videoOp(int optCode, int bagId) {
        // Only op 1 (load) and op 2 (show) do anything; any other code is ignored here.
        if (optCode == 1)
            AdmobAdsMgr.getInstance().downloadVideo();
        else if (optCode == 2)
            AdmobAdsMgr.getInstance().showVideo();
    }

    @Override
    public boolean isVideoFinish(int statType) {
        return AdmobAdsMgr.getInstance().checkVideoFinished();
    }

    @Override
    public boolean checkVideoLoaded() {
        boolean loaded = AdmobAdsMgr.getInstance().isVideoLoaded();
        // The loaded state is reported to native code as 1 or 0 before it is returned, so the game
        // is told even when the caller ignores the return value.
        AdmobAdsMgr.getInstance().jniNativecanSeeVideo(loaded ? 1 : 0);
        return loaded;
    }

    public void jniNativeOnVideoResult(final int type, final int result) {
        // Queued rather than called directly, so the native callback runs through the engine's
        // runOnGLThread path and not on the caller's thread.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnVideoResult(type, result);
            }
        });
    }

    /**
     * Implemented in the native library that Cocos2dxActivity.onCreate loads; calling it before
     * that library is loaded fails.
     */
    public static native void nativeOnVideoResult(int type, int result);
}
