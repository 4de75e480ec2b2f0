/*
 * Shows the notification for a local alarm: it reads type, title and action from the start
 * intent's extras, the same keys queueLocalNotif puts in its bundle, builds a tap intent that
 * opens Cyranix with a small JSON data URI, and posts it unless the game is in the foreground.
 * Type 2 also sends daily-bonus display stats tagged with the stored pid. The service asks to stop
 * after each start.
 */
package com.cyranix.game;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.prilefen.board_game.engine.StatsHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalNotificationService extends Service {

    /**
     * Fetched anew on each start, so it carries nothing from one start to the next.
     */
    private NotificationManager mManager;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onStart(Intent intent, int startId) {
        Log.e("Inderpal", "Time remaining onStart");
        if(intent != null) {

            Bundle b = intent.getExtras();
            String title = b.getString("title");
            String action = b.getString("action");
            super.onStart(intent, startId);

            mManager = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            Intent appIntent = new Intent(getApplicationContext(), Cyranix.class);

            // Tapping sends a small JSON data URI with notifType "local" and the type. CLEAR_TOP
            // and SINGLE_TOP reuse a running Cyranix activity instead of stacking a new one.
            JSONObject paramList = new JSONObject();
            try {
                paramList.put("notifType", "local");
                paramList.put("type", b.getInt("type"));
                // Type 2 is the daily bonus notification
                if(b.getInt("type") == 2) {
                    Log.d("Arjun", "Arjun received notif -- "+title);
                    Context context = getApplicationContext();
                    SharedPreferences prefs = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
                    // The pid comes from the same Cocos2dx preference file the game writes, and is
                    // empty if none was stored.
                    String pid = prefs.getString("mf:t:user_configuration_pid", "");
                    StatsHandler.statsCountBackground("local_notif", 1, "display", "daily_bonus_notif", "success", "local", pid);
                    // Bundles built by queueDailyBonusLocalNotif carry optionNumber while those
                    // from queueLocalNotif do not, so the latter report an empty option.
                    if(b.containsKey("optionNumber")) {
                        int optionNumber = b.getInt("optionNumber");
                        StatsHandler.statsCountBackground("local_notif_display", 1, "daily_bonus_notif", "local", ""+optionNumber, "", pid);
                    }else{
                        StatsHandler.statsCountBackground("local_notif_display", 1, "daily_bonus_notif", "local", "", "", pid);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            appIntent.setData(Uri.parse(paramList.toString()));
            appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent pendingNotificationIntent = PendingIntent.getActivity(this.getApplicationContext()
                    , 0
                    , appIntent,PendingIntent.FLAG_UPDATE_CURRENT);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Notification.Builder builder = new Notification.Builder(getApplicationContext());
                // Auto-cancel is off, so the notification stays after it is tapped.
                builder.setAutoCancel(false);
                builder.setContentTitle(title);
                builder.setContentText(action);
                builder.setSmallIcon(R.drawable.icon);
                builder.setContentIntent(pendingNotificationIntent);
                builder.setDefaults(Notification.DEFAULT_SOUND);
                Notification notification = builder.build();
                // The fixed id 0 means each local notification replaces the previous one; it is
                // skipped only when an activity instance exists and is in the foreground, and
                // below API 16 nothing is posted at all.
                if(Cyranix._staticInstance == null || (Cyranix._staticInstance != null && !Cyranix.is_app_on_foreground))
                    mManager.notify(0, notification);
            }
        }
        // Also reached for a null intent, so every start ends with a stop request for its own
        // start id.
        stopSelf(startId);
    }

    @Override
    public void onDestroy()
    {
        Log.e("LocalNotif", "Alam Services Destroyed");
        super.onDestroy();
    }
}
