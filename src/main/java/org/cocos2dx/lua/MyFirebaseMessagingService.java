/*
 * Handles Firebase Cloud Messaging events: an incoming message that has a notification payload is
 * shown as a local system notification, and a refreshed registration token is passed to Lua.
 * Messages without a notification payload are ignored. The token is forwarded only while an
 * AppActivity instance exists, on its UI thread, to the Lua callback that activity holds.
 */
package org.cocos2dx.lua;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.sailor.djddz.R;

// firebase 消息处理
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Used as both the channel id and the visible channel name on Android 8.0 and later.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "1";
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() == null){
            return;
        }
        Log.i("hgkdjkxddz", "From: " + ((remoteMessage.getFrom() != null) ? remoteMessage.getFrom() : "null"));
        Log.i("hgkdjkxddz", "Message Notification Body: " + ((remoteMessage.getNotification().getBody() != null) ? remoteMessage.getNotification().getBody() : "null"));
        // A missing body or title becomes an empty string rather than null.
        String body = "";
        if (remoteMessage.getNotification().getBody() != null) {
            body = remoteMessage.getNotification().getBody();
        }
        String title = "";
        if (remoteMessage.getNotification().getTitle() != null) {
            title = remoteMessage.getNotification().getTitle();
        }

        //显示自定义notification
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Both branches build the same notification and differ only in whether a channel is
        // created and used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            NotificationCompat.Builder  builder = new NotificationCompat.Builder(this);
            builder.setSmallIcon(R.mipmap.ic_launcher) ;
            builder.setContentTitle(title );
            builder.setContentText(body );
            builder.setAutoCancel(true);
            builder.setDefaults(Notification.DEFAULT_ALL);
            // The fixed id 0 means each new message replaces the previous notification instead of
            // stacking.
            notificationManager.notify(0,builder.build()); // 通过通知管理器发送通知
        }
        else {
            NotificationChannel channel =  new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel whose id already exists is allowed, so this runs on every
            // message.
            notificationManager.createNotificationChannel(channel);
            //API 大于8.0使用channel才能弹出通知
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            builder.setSmallIcon(R.mipmap.ic_launcher );
            builder.setContentTitle(title );
            builder.setContentText(body );
            builder.setAutoCancel(true);
            builder.setDefaults(Notification.DEFAULT_ALL);
            notificationManager.notify(0,builder.build()); // 通过通知管理器发送通知
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.i("hgkdjkxddz", "onNewToken token received");
        // A token that arrives before the activity exists is dropped here, not queued.
        if (AppActivity.getInstance() == null) {
            return;
        }
        AppActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // cb_imdevicetoken is read when the runnable runs, not when it was posted.
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AppActivity.getInstance().cb_imdevicetoken, token);//回调给lua
            }
        });
    }
}
