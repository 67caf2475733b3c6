/*
 * Stand-in for the cocos2d-x engine's activity, which this project does not hold: it gives the
 * engine's FrameLayout as content view, runs "GL thread" work on the main looper, and loads the
 * game's native library (built from stubs/game.c).
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {
    protected FrameLayout mFrameLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.loadLibrary("cocos2dlua");
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    public void runOnGLThread(final Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
