/*
 * Turns static calls into Android Messages posted to a Handler registered by init, each tagged
 * with an integer "msgid" in its data Bundle so the receiver can tell requests apart, with "type"
 * or "op" extras where needed. Both static fields start null, so init must run before any other
 * call. videoOperation either posts a message or asks the stored IQueryVideo directly, depending
 * on its code.
 */
package org.cocos2dx.lua;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ShowAdHelper {
    /**
     * Receives every message this class posts; they are handled on the thread that owns its
     * looper.
     */
    static private Handler mHandler = null;
    static private IQueryVideo mQueryVideo = null;

    static public void init(Handler handler, IQueryVideo queryVideo)
    {
        // Replaces any earlier registration; later calls use only the latest pair.
        mHandler = handler;
        mQueryVideo = queryVideo;
    }

    static public void showMyAd()
    {
        Message msg = new Message();
        Bundle bundle = new Bundle();

        // msgid 1 marks this request; the other methods use 3, 5, 6, 2 and 4.
        bundle.putInt("msgid", 1);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    static public void encourageApp(){
        Message msg = new Message();
        Bundle bundle = new Bundle();

        bundle.putInt("msgid", 3);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    static public void setFullScreen(int opt){
        Message msg = new Message();
        Bundle bundle = new Bundle();

        bundle.putInt("msgid", 5);
        bundle.putInt("type", opt);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }
    static public void hideMyBanner(String cellId, String advPos) {
        Message msg = new Message();
        Bundle bundle = new Bundle();

        bundle.putInt("msgid", 6);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    static public void showMyBanner(String cellId, String advPos) {
        Message msg = new Message();
        Bundle bundle = new Bundle();

        bundle.putInt("msgid", 2);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    //used to check video is loaded and finish
    static public void videoOperation(int optCode, int bagId)
    {
        switch (optCode){
            case 1: //opt code video check is loaded; if not loaded, forward to handler
                // No break here: a loaded video returns at once, otherwise execution falls into
                // case 2, so code 1 posts msgid 4 with op 1 while code 2 always posts it with op
                // 2.
                if (mQueryVideo.checkVideoLoaded()) return;
            case 2: //forward the request to the handler
                Message msg = new Message();
                Bundle bundle = new Bundle();

                bundle.putInt("msgid", 4);
                bundle.putInt("op", optCode);
                bundle.putInt("type", bagId);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
                break;
            case 3: //only query whether video is loaded
                mQueryVideo.checkVideoLoaded();
                break;
            case 4: //opt check video is finish.
                mQueryVideo.isVideoFinish(bagId);
                break;
            default:
                break;
        }
    }

}
