/*
 * Robolectric tests for the FCM messaging service. setUp checks that the manifest registers
 * MyFirebaseMessagingService for the messaging-event action and then builds it. receive() feeds
 * intents shaped like FCM deliveries into handleIntent. Assertions read the shadow
 * NotificationManager, or the bridge's log for device tokens delivered to Lua through AppActivity.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.sailor.djddz.R;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MyFirebaseMessagingService service;
    /**
     * Increments before use, so deliveries carry ids m1, m2 and so on, each one distinct.
     */
    private int messageId = 0;

    @Before
    public void setUp() {
        ShadowLog.clear();
        // The service as the manifest declares it for FCM.
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0);
        // Fails with IndexOutOfBoundsException if the manifest registers no service for the
        // action, or with an assertion error if a different class comes first.
        assertEquals(MyFirebaseMessagingService.class.getName(), found.get(0).serviceInfo.name);
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    /** A message as FCM hands it to the service; a notification payload when title or body is given. */
    private void receive(String title, String body) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("google.message_id", "m" + ++messageId);
        // "gcm.n.e" set to "1" marks a notification payload; without it the message is data-only.
        if (title != null || body != null) intent.putExtra("gcm.n.e", "1");
        if (title != null) intent.putExtra("gcm.n.title", title);
        if (body != null) intent.putExtra("gcm.n.body", body);
        // Every message carries this data key, so a data-only message is never empty.
        intent.putExtra("score", "1");
        service.handleIntent(intent);
        // Runs anything the service queued on the main looper before the test checks
        // notifications.
        ShadowLooper.idleMainLooper();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void messageIsShownAsNotification() {
        receive("Daily bonus", "Come and play");
        Notification notification = notifications().getNotification(0);
        assertEquals("Daily bonus", shadowOf(notification).getContentTitle());
        assertEquals("Come and play", shadowOf(notification).getContentText());
        // The notification is expected on channel "1" with the launcher icon as its small icon.
        assertEquals("1", notification.getChannelId());
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
    }

    @Test
    public void missingTitleIsEmptyAndDataOnlyShowsNothing() {
        receive(null, null);
        // A data-only message must post no notification.
        assertEquals(0, notifications().size());
        receive("First", "One");
        receive(null, "Two");
        // Two notification messages leave a single notification, so each new one replaces the
        // last; the missing title becomes an empty string.
        assertEquals(1, notifications().size());
        assertEquals("", shadowOf(notifications().getNotification(0)).getContentTitle());
        assertEquals("Two", shadowOf(notifications().getNotification(0)).getContentText());
    }

    @Test
    public void newTokenReachesTheLuaFunction() {
        // With no activity, the "early" token must be dropped without a crash; the log assertion
        // expects only "abc".
        AppActivity.sInstance = null;
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "early"));
        Robolectric.setupActivity(AppActivity.class);
        // The Lua function id is registered on the new activity, so only tokens that arrive after
        // this call can reach it.
        AppActivity.setDeviceTokenCallback(7);
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "abc"));
        // Runs any delivery the service queued on the main looper before the log is read.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("lua function 7 <- abc"), AdsTest.logs("Cocos2dxLuaJavaBridge"));
    }
}
