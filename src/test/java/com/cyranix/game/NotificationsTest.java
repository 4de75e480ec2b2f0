/*
 * Robolectric tests of push notifications, local notification alarms and background stat counts.
 * Pushes go straight to FirebaseMessenger.onMessageReceived. The tests then read the notification
 * tray, the alarms the shadow AlarmManager recorded, and Cocos2dxPrefsFile, where notification ids
 * and pending stats are kept. A test stays in the background unless it launches the game.
 */
package com.cyranix.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.prilefen.board_game.engine.StatsHandler;
import com.prilefen.board_game.engine.gold;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private Application app;
    private NotificationManager notifications;
    private AlarmManager alarms;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        prefs = app.getSharedPreferences("Cocos2dxPrefsFile", 0);
        // The flag is static, so a game launched by an earlier test would otherwise leave it true.
        gold.is_app_on_foreground = false;
        NativeGame.calls.clear();
    }

    private static void push(String... keysAndValues) {
        Bundle data = new Bundle();
        // Every message carries a from field. The other arguments are read as key, value pairs, so
        // an odd count throws ArrayIndexOutOfBoundsException.
        data.putString("from", "sender");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Each push is handled by a newly created service instance.
        Robolectric.setupService(FirebaseMessenger.class).onMessageReceived(new RemoteMessage(data));
    }

    private String pendingStats() {
        // Returns "[]" when nothing is pending, the same default that statsCountBackground reads.
        return prefs.getString(StatsHandler.PENDING_STATS_KEY, "[]");
    }

    @Test
    public void pushInBackgroundGoesToTray() throws Exception {
        push("type", "3", "title", "Chips", "body", "Free chips", "param3", "x|promo|opt2", "param4", "pid5", "param5", "c1");

        Notification plain = shadowOf(notifications).getNotification(103);
        assertEquals("Chips", plain.extras.getString(Notification.EXTRA_TITLE));
        assertNull(plain.extras.getString(Notification.EXTRA_TEMPLATE));
        Intent tap = shadowOf(plain.contentIntent).getSavedIntent();
        assertEquals(Cyranix.class.getName(), tap.getComponent().getClassName());
        // The tap intent carries the push as JSON in its data string, marked with notifType push.
        JSONObject payload = new JSONObject(tap.getDataString());
        assertEquals("Free chips", payload.getString("text"));
        assertEquals("push", payload.getString("notifType"));
        assertEquals("pid5", payload.getString("param4"));
        // Each shown push queues two counts: push_notif and push_notif_display. param3
        // "x|promo|opt2" supplies promo and opt2, param5 supplies c1, and param4 supplies pid5 to
        // both counts.
        assertEquals("[[\"push_notif\",1,\"display\",\"promo\",\"success\",\"opt2\",\"pid5\"],"
                + "[\"push_notif_display\",1,\"promo\",\"c1\",\"pid5\",\"opt2\",\"pid5\"]]", pendingStats());

        push("type", "3", "title", "Chips again");
        // A second push of the same type does not add its id again. A new type appends its id
        // after a comma, as the next check shows.
        assertEquals("103", prefs.getString("mf:cr:notif_ids", null));

        push("type", "4", "body", "A long text", "expandable", "true");
        assertEquals("103,104", prefs.getString("mf:cr:notif_ids", null));
        assertEquals(Notification.BigTextStyle.class.getName(),
                shadowOf(notifications).getNotification(104).extras.getString(Notification.EXTRA_TEMPLATE));

        // A picture that cannot be fetched leaves the big picture style without an image.
        push("type", "5", "title", "Look", "pic_url", new File(app.getCacheDir(), "missing.png").toURI().toString());
        assertEquals(Notification.BigPictureStyle.class.getName(),
                shadowOf(notifications).getNotification(105).extras.getString(Notification.EXTRA_TEMPLATE));
    }

    @Test
    public void pushInForegroundShowsInviteInGame() throws Exception {
        Robolectric.buildActivity(Cyranix.class).setup();
        push("type", "2", "title", "Join me", "param1", "ROOM1", "param2", "session", "param3", "table");
        NativeGame.drainGLThread();

        // In the foreground, an invite push (type 2) must stay out of the tray; param1 to param3
        // become nativeShowInvite's room code, session and params.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(NativeGame.calls.contains("GLThread: nativeShowInvite ROOM1 session table"));
    }

    @Test
    public void pushWithoutTitleAndBodyIsDropped() {
        // param3 alone does not count: without a title or body the push must leave no
        // notification, no id and no stats.
        push("type", "1", "param3", "x|promo|opt2");

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertFalse(prefs.contains("mf:cr:notif_ids"));
        assertFalse(prefs.contains(StatsHandler.PENDING_STATS_KEY));
    }

    @Test
    public void localNotificationReplacesTheQueuedOne() {
        Robolectric.buildActivity(Cyranix.class).setup();
        long before = System.currentTimeMillis();
        // Type 1 with 60 seconds gives a one-off alarm under request code 12321. The exact clock
        // reading inside the call falls between before and after, so the alarm is due between
        // before+60000 and after+60000 ms.
        CBNotificationController.queueLocalNotif(1, "Come back", "Play", 60);
        long after = System.currentTimeMillis();

        ScheduledAlarm once = shadowOf(alarms).peekNextScheduledAlarm();
        assertTrue(once.triggerAtTime >= before + 60000 && once.triggerAtTime <= after + 60000);
        assertEquals(0, once.interval);
        assertEquals(12321, shadowOf(once.operation).getRequestCode());
        Intent broadcast = shadowOf(once.operation).getSavedIntent();
        assertEquals(LocalNotificationReceiver.class.getName(), broadcast.getComponent().getClassName());
        assertEquals("Come back", broadcast.getStringExtra("title"));

        // The second call replaces the first alarm instead of adding one, and the test expects a
        // type 2 notification to repeat every day.
        CBNotificationController.queueLocalNotif(2, "Daily bonus", "Collect", 60);
        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(AlarmManager.INTERVAL_DAY, scheduled.get(0).interval);
        assertEquals(2, shadowOf(scheduled.get(0).operation).getSavedIntent().getIntExtra("type", 0));
    }

    /**
     * Returns the alarm whose request code is not queueLocalNotif's 12321, which is the daily
     * bonus reminder when both are queued.
     */
    private ScheduledAlarm dailyBonusAlarm() {
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() != 12321) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void dailyBonusReminderKeepsItsOwnAlarm() {
        Robolectric.buildActivity(Cyranix.class).setup();
        CBNotificationController.queueLocalNotif(1, "Come back", "Play", 60);
        long before = System.currentTimeMillis();
        // 30 seconds plus 1 day makes the reminder due 30000 + 86400000 = 86430000 ms after the
        // call. Repeating with 3600000 gives an hourly interval, and option 3 travels in the
        // intent as optionNumber.
        CBNotificationController.queueDailyBonusLocalNotif(2, 30, 1, "Bonus", "Collect", 3, true, 3600000);
        long after = System.currentTimeMillis();

        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        ScheduledAlarm reminder = dailyBonusAlarm();
        long due = 30000 + AlarmManager.INTERVAL_DAY;
        assertTrue(reminder.triggerAtTime >= before + due && reminder.triggerAtTime <= after + due);
        assertEquals(3600000, reminder.interval);
        assertEquals(3, shadowOf(reminder.operation).getSavedIntent().getIntExtra("optionNumber", 0));

        // The new reminder replaces the old one, so there are still two alarms, and with repeating
        // off its interval is 0.
        CBNotificationController.queueDailyBonusLocalNotif(2, 30, 0, "Bonus", "Collect", 4, false, 3600000);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(0, dailyBonusAlarm().interval);
    }

    @Test
    public void alarmShowsLocalNotificationOnlyInBackground() throws Exception {
        ActivityController<Cyranix> game = Robolectric.buildActivity(Cyranix.class).setup();
        prefs.edit().putString("mf:t:user_configuration_pid", "p1").commit();
        CBNotificationController.queueDailyBonusLocalNotif(2, 30, 1, "Bonus", "Collect", 3, false, 0);
        game.pause();

        // Firing the alarm broadcasts to LocalNotificationReceiver, which starts
        // LocalNotificationService; idling the main looper delivers the broadcast.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocalNotificationService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records startService calls without running them, so the recorded intent
        // is given to a service built here.
        Robolectric.buildService(LocalNotificationService.class, started).create().startCommand(0, 1);

        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("Bonus", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Collect", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("{\"notifType\":\"local\",\"type\":2}", shadowOf(shown.contentIntent).getSavedIntent().getDataString());
        // The pid saved earlier is the last field of both counts, and option 3 is the fifth field
        // of local_notif_display.
        assertEquals("[[\"local_notif\",1,\"display\",\"daily_bonus_notif\",\"success\",\"local\",\"p1\"],"
                + "[\"local_notif_display\",1,\"daily_bonus_notif\",\"local\",\"3\",\"\",\"p1\"]]", pendingStats());

        notifications.cancelAll();
        gold.is_app_on_foreground = true;
        // The same intent with the game in the foreground must show nothing.
        Robolectric.buildService(LocalNotificationService.class, started).create().startCommand(0, 2);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void statsReachTheGameOrWaitForIt() throws Exception {
        Robolectric.buildActivity(Cyranix.class).setup();
        StatsHandler.statsCount("visit", 2, "k", "p", "c", "f", "g");
        NativeGame.drainGLThread();
        assertTrue(NativeGame.calls.contains("GLThread: nativeStatsCount visit 2 k p c f g"));

        prefs.edit().putString(StatsHandler.PENDING_STATS_KEY, "[[\"old\",1,\"\",\"\",\"\",\"\",\"\"]]").commit();
        // The new entry is appended after the stored one instead of replacing the list.
        StatsHandler.statsCountBackground("new", 1, "k", "p", "c", "f", "g");
        assertEquals("[[\"old\",1,\"\",\"\",\"\",\"\",\"\"],[\"new\",1,\"k\",\"p\",\"c\",\"f\",\"g\"]]", pendingStats());
    }
}
