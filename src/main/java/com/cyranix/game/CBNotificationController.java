/*
 * Supplies the device push token and schedules local alarm notifications. getRegistrationId
 * returns a cached token or starts one background fetch, whose result is cached on the main thread
 * and passed to native code on the GL thread; callers get an empty string until that completes.
 * The static queue methods put type, title and action in a bundle and set an AlarmManager
 * broadcast to LocalNotificationReceiver, and ifNotifIdAlreadyPresent checks the comma-separated
 * ID list that the push handler keeps.
 */
package com.cyranix.game;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.prilefen.board_game.engine.DailyBonusScheduler;
import com.prilefen.board_game.engine.NotificationController;
import com.prilefen.board_game.engine.StatsHandler;
import com.prilefen.board_game.engine.gold;

import java.util.Calendar;

/**
 * Singleton kept in the base class's _notificationInstance. The cast in getInstance only holds if
 * this subclass is the first instance stored there, which is why Cyranix.onCreate calls
 * getInstance before super.onCreate.
 */
class CBNotificationController extends NotificationController {
     /**
      * Stays empty until a fetch succeeds; getRegistrationId treats empty as no token yet.
      */
     private String  appToken = "";
     /**
      * Set before a fetch starts and cleared in onPostExecute, so repeated calls while a fetch is
      * pending do not start another.
      */
     private boolean inProgress  = false;

     private CBNotificationController() {
     }

     public static CBNotificationController getInstance() {
         if (_notificationInstance == null) {
             _notificationInstance = new CBNotificationController();
         }
         return (CBNotificationController)_notificationInstance;
     }

     private class TokenFetchTask extends AsyncTask<Void, Void, String> {

         @Override
         protected String doInBackground(Void... params) {
             String msg = "";
             String token = "";
             try {
                 // Runs off the main thread; an IllegalStateException from the token call is
                 // counted as a debug stat and yields an empty result.
                 token = FirebaseInstanceId.getInstance().getToken();

                 if (token == "") {
                     msg = "Registration not found.";
                     Log.i("Inderpal", msg);

                     return "";
                 }

                 msg = "App token received";

             } catch (IllegalStateException ex) {
                 StatsHandler.statsCount("debug", 1, "getRegistrationId",
                         "illegal_exception",
                         ex.getMessage(),
                         "onCreate","");
                 msg = "IllegalStateException";
                 Log.i("getRegistrationId", msg);
                 return "";
             }

            Log.i("Inderpal", msg);
            return token;
        }

        @Override
        protected void onPostExecute(final String token) {
           // onPostExecute runs on the main thread; clearing the flag here lets the next
           // getRegistrationId call retry when the fetch returned no token.
           inProgress = false;

           if (token != null && token != "") {
               appToken = token;
               // The native sync is posted to the GL thread instead of being called from the main
               // thread.
               gold._staticInstance.runOnGLThread(new Runnable() {
                   @Override
                   public void run() {
                       gold.nativeSyncDeviceToken(token);
                   }
               });
           }
        }
    }

     @Override
     public String getRegistrationId(Context context) 
     {
     // Check device for Token
	     String token = "";

         if (appToken != "") {
             token = appToken;
         }
         else if (!inProgress) {
             inProgress = true;
             new TokenFetchTask().execute();
         }

         return token;
     }

     public static void queueLocalNotif(int type, String title, String action, int seconds_from_now) {

         Log.e("Inderpal", "queueLocalNotif Time remaining "+title);
        Intent myIntent = new Intent(Cyranix._staticInstance, LocalNotificationReceiver.class);
        AlarmManager alarmManager = (AlarmManager)Cyranix._staticInstance.getSystemService(Context.ALARM_SERVICE);
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putString("title", title);
         b.putString("action",action);
         b.putString("notifType", "local");
        myIntent.putExtras(b);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The fixed request code and identical target make each call resolve to the same
        // PendingIntent, FLAG_UPDATE_CURRENT swaps in the new extras, and the cancel drops the
        // alarm from an earlier call, so only the latest notification from this method stays
        // queued.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(Cyranix._staticInstance, 12321, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
         alarmManager.cancel(pendingIntent);

        // Type 2 repeats daily
        if (type == 2) {
            // The delay is widened to long before multiplying, e.g. 90000 seconds gives 90,000,000
            // ms without int overflow; type 2 then repeats every AlarmManager.INTERVAL_DAY from
            // that first time.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + seconds_from_now * 1000L,
                    AlarmManager.INTERVAL_DAY, pendingIntent);
        }
        else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + seconds_from_now * 1000L, pendingIntent);
        }
    }

    //We store optionNumber in bundle.
    public static void queueDailyBonusLocalNotif(int type, long time_remaining, int days, String title,
            String action,int optionNumber, boolean isRepeating, int repeatIntervalMilliseconds){

        Intent myIntent = new Intent(Cyranix._staticInstance, LocalNotificationReceiver.class);
        AlarmManager alarmManager = (AlarmManager)Cyranix._staticInstance.getSystemService(Context.ALARM_SERVICE);
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putString("title", title);
        b.putString("action",action);
        b.putString("notifType", "local");
        b.putInt("optionNumber",optionNumber);
        myIntent.putExtras(b);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Timing, day offset and repetition are left to DailyBonusScheduler, which receives the
        // prepared intent and alarm manager.
        DailyBonusScheduler.scheduleDailyBonusAfterDays(Cyranix._staticInstance, myIntent, alarmManager, time_remaining, days,isRepeating,repeatIntervalMilliseconds);

    }

    public static Boolean ifNotifIdAlreadyPresent(String notifIds,String notifId){
        // Empty pieces from leading, trailing or doubled commas are skipped and matches are exact;
        // e.g. "101,,103" with "103" returns true, while "101" with "10" returns false.
        String[] str_array = notifIds.split(",");
        for(String s : str_array){
            if(!s.isEmpty() && s.equals(notifId))
                return true;
        }
        return false;
    }

 }
