/*
 * Turns a Firebase data message into a system notification or, when the game is in front, an
 * in-game action. The data map becomes a JSONObject whose title, body, type, pic_url, expandable
 * and param fields choose the notification id, style and tracking values; that same object, with
 * title, text and notifType added, becomes the launch intent's data for Cyranix. Each notification
 * id is added once to a comma-separated list in the Cocos2dx preference file. The notification is
 * posted only while the app is neither in the foreground nor in a payment; otherwise a type 2
 * message opens an invite through InviteManager.
 */
package com.cyranix.game;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.prilefen.board_game.engine.InviteManager;
import com.prilefen.board_game.engine.NotificationController;
import com.prilefen.board_game.engine.StatsHandler;
import com.prilefen.board_game.engine.gold;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseMessenger extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";
    /**
     * These statics are reassigned on every message, so they hold only the latest message's
     * objects.
     */
    private static NotificationManager mManager;
    private static NotificationCompat.Builder builder;
    private static NotificationCompat.BigPictureStyle bigPictureBuilder;

    public FirebaseMessenger(){

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage != null) {

            boolean isBigPictureStyle = false;
            boolean isBigTextStyle = false;
            int NOTIFID = 100;
            String title="";
            String message="";
            String uri="";
            Log.e(TAG, "From: " + remoteMessage.getFrom());
            Log.e(TAG, "Data Content: " + remoteMessage.getData().toString());

            Map<String,String> content=remoteMessage.getData();

            JSONObject jsonObject = null;
            try {
                // getData yields a string map, so each later getString reads the sender's value as
                // given.
                jsonObject = new JSONObject(content);
                Log.i(TAG,"JSON_OBJECT "+jsonObject.toString());


                // If Type of notification is defined
                if(jsonObject.has("type")) {
                    // The id is 100 plus the numeric type, e.g. type "3" gives 103, so messages of
                    // one type replace each other's notification while different types appear side
                    // by side.
                    NOTIFID += Integer.parseInt(jsonObject.getString("type"));
                }

                // If title is found
               if(jsonObject.has("title"))
                        title=jsonObject.getString("title");

                //If body found
                if(jsonObject.has("body"))
                        message=jsonObject.getString("body");

                // A message with neither title nor body is dropped before any notification or
                // stats work.
                if(title.equals("") && message.equals(""))
                    return;

                // If picture url is found
                if(jsonObject.has("pic_url")){
                    isBigPictureStyle = true;
                    uri= jsonObject.getString("pic_url");
                    Log.i(TAG,"Notification with big style at "+uri);
                }

                // If text has to be expandable
               if(jsonObject.has("expandable")) {
                    // Only the exact string "true" turns on the expandable text style.
                    if (jsonObject.getString("expandable").equals("true")) {
                        isBigTextStyle = true;
                        Log.i(TAG,"Notification with big text");
                    }
                }
                 // If Api Level is less than 16, large tile and expandable notification won't work so disable both here
                 if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                     isBigPictureStyle = false;
                     isBigTextStyle = false;
                 }

                // Creating the default builder for Notification
                    builder = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.icon).setContentTitle(title)
                            .setContentText(message);


                // Creating the intent
                    Context context = getApplicationContext();
                    // Tapping opens Cyranix with the JSON string as intent data, which the
                    // activity can read through getIntent().getData().
                    Intent appLaunchIntent = new Intent(context, Cyranix.class);

                    // Add title and text in jsonobject
                    jsonObject.put("title",title);
                    jsonObject.put("text", message);
                    jsonObject.put("notifType", "push");

                    // Assign Json Object as data to the intent
                    appLaunchIntent.setData(Uri.parse(jsonObject.toString()));

                    // Get the notification manager
                    mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    // Wrap our intent into a 'PendingIntent'
                    PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context
                            , 5
                            , appLaunchIntent,PendingIntent.FLAG_UPDATE_CURRENT);

                    builder.setContentIntent(pendingNotificationIntent);

                Notification notification;
                // And build the notification
                    if (isBigPictureStyle) {
                        // Big picture takes precedence over big text when both are set; the image
                        // is downloaded synchronously here, and a bad URL or failed read only
                        // leaves the style without a picture while the notification is still
                        // built.
                        bigPictureBuilder = new NotificationCompat.BigPictureStyle().setBigContentTitle(title).setSummaryText(message);
						Log.d(TAG, "pic url "+uri);
						URL url = null;
                        try {
                            url = new URL(uri);
                            try {
                                InputStream picture = (InputStream) url.getContent();
                                Bitmap bmp = BitmapFactory.decodeStream(picture);
                                picture.close();
                                bigPictureBuilder.bigPicture(bmp);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        notification = builder.setAutoCancel(true).setStyle(bigPictureBuilder).build();
                    }
                    else if(isBigTextStyle){
                        notification = builder.setAutoCancel(true).setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message).setBigContentTitle(title)).build();
                    }
                    else{
                        notification = builder.setAutoCancel(true).build();
                    }

                //storing the notification id in memory
                    SharedPreferences settings = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    // e.g. a stored "101" and id 103 give "101,103", while a second 103 leaves the
                    // list as it is; commit writes synchronously before handling continues.
                    String memString= settings.getString("mf:cr:notif_ids", "");
                    if(memString.isEmpty())
                        memString=Integer.toString(NOTIFID);
                    else if(!CBNotificationController.ifNotifIdAlreadyPresent(memString,Integer.toString(NOTIFID)))
                            memString=memString+","+Integer.toString(NOTIFID);

                    Log.i(TAG,"Adding notifId to memory: "+Integer.toString(NOTIFID));
                    editor.putString("mf:cr:notif_ids", memString);
                    editor.commit();

                // Getting string values from json object
                    String param1="", param2="",param3="",param4="",param5="",cta="";
                    int type=0;

                    if(jsonObject.has("param1"))
                        param1=jsonObject.getString("param1");

                    if(jsonObject.has("param2"))
                        param2=jsonObject.getString("param2");

                    if(jsonObject.has("param3"))
                        param3=jsonObject.getString("param3");

                    if(jsonObject.has("param4"))
                        param4=jsonObject.getString("param4");

                    if(jsonObject.has("param5"))
                        param5=jsonObject.getString("param5");

                    if(jsonObject.has("cta"))
                        cta=jsonObject.getString("cta");

                    // param3 is pipe-delimited; with at least three pieces, e.g. "x|daily|2", the
                    // second ("daily") is the tracking type and the third ("2") the option, and
                    // two background stats events are sent, while shorter values send none.
                    String param3list[] = param3.split("\\|");

                    // type is parsed again from the raw field, so it stays 0 when absent, matching
                    // the bare id of 100.
                    if(jsonObject.has("type"))
                        type=Integer.parseInt(jsonObject.getString("type"));

                    if(param3list.length>=3)
                    {
                        String notifType = param3list[1];
                        String option = param3list[2];

                        StatsHandler.statsCountBackground("push_notif", 1, "display", notifType, "success", option,param4);

                        StatsHandler.statsCountBackground("push_notif_display", 1, notifType,
                                param5, param4, option,param4);
                        Log.d("Inderpal"," push_notif_display 2"+notifType+",success,"+option+","+param4);
                    }

                    Log.e("Inderpal","Notification Id: "+Integer.toString(NOTIFID)+" type: "+Integer.toString(type));

                    // A message arriving in the foreground or during a payment produces no system
                    // notification, and the built one is not shown.
                    if (!gold.is_app_on_foreground && !gold.is_payment_in_progress) {
                        mManager.notify(NOTIFID,notification);
                    }
                    else if(gold._staticInstance != null) {
                        Log.e("Inderpal","ads debug app not in background");

                        // For chips gifts param1 is split at "&" and its second part at "|", and
                        // this branch logs as it checks those pieces.
                        if (type == NotificationController.PUSH_NOTIF_CHIPS_GIFT) {
                            String [] ChipsUpdatetype = param1.split("&");
                            Log.e("Inderpal","ads debug app not in background 1");
                            if(ChipsUpdatetype.length > 1)
                            {
                                Log.e("Inderpal","ads debug app not in background 2");
                                String [] param1list = ChipsUpdatetype[1].split("\\|");
                                if(param1list.length >= 4)
                                {
                                    Log.e("Inderpal","ads debug app not in background 3");
                                }
                            }
                        }
                        else if (type == 2) {
                            // Type 2 hands param1 to param3 to InviteManager.showInvite, and only
                            // while no payment is in progress.
                            if (!gold.is_payment_in_progress) {
                                Log.e("Inderpal", "processing notif " + param1 + " " + param2 + " " + param3 + " " + param4);
                                InviteManager.showInvite(param1, param2, param3);
                            }
                        }
                    }
            } catch (JSONException e) {
                // A JSONException ends handling after the stack trace is printed; every JSON read
                // comes before the notify call, so no notification is posted in that case.
                e.printStackTrace();
            }

        }
    }

}
