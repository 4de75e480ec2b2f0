/*
 * The landscape game activity built on gold: it creates the notification controller and Firebase
 * Analytics at startup, records itself as _cbStaticInstance once its GL view exists, and on each
 * resume initialises native controllers and reads a private-room invite link from the launch
 * intent. A valid invite is saved to preferences and handed to native code on the GL thread;
 * logFirebaseEvent posts events once analytics is ready.
 */
package com.cyranix.game;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.prilefen.board_game.engine.StatsHandler;
import com.prilefen.board_game.engine.gold;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class Cyranix extends gold{

     static public Cyranix _cbStaticInstance=null;
     private static FirebaseAnalytics mFirebaseAnalytics=null;
     public static Dialog loader_dialog;

     @Override
     protected void onCreate(Bundle savedInstanceState) {
          // The start time is recorded first, before any base class setup runs.
          appStartTime_ = System.currentTimeMillis();

          Log.d("humus", "reached here");
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
          CBNotificationController.getInstance();

          super.onCreate(savedInstanceState);
          mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
     }

     // _cbStaticInstance is set only after super has created the view,
     // so other objects that use it see a fully created instance
     @Override
     public Cocos2dxGLSurfaceView onCreateView() {

          Cocos2dxGLSurfaceView returnValue = super.onCreateView();
          _cbStaticInstance = this;
          return returnValue;
     }


     @Override
     public void onResume() {
          nativeInitControllers();

          Uri inviteUri = getIntent().getData();
          // Cleared once read, so a later resume does not take the same invite again.
          getIntent().setData(null);
          super.onResume();

          getIntent().getDataString();

          is_app_on_foreground = true;
          is_app_on_background = false;
          // Any exception while reading the invite is swallowed, so a malformed link leaves the
          // resume itself unaffected.
          try {
               // An invite needs a query with "r" and either "prc" or "p"; any other URI,
               // including a null one, is passed over.
               if (inviteUri != null && inviteUri.getQuery() != null && inviteUri.getQueryParameter("r") != null && (inviteUri.getQueryParameter("p") != null || inviteUri.getQueryParameter("prc") != null)) {

                    final String refcode = inviteUri.getQueryParameter("r");
                    String prCode = "";
                    // "prc" wins when both are present; a "p" code is kept only at exactly seven
                    // characters, so p=AB12CD3 is used while p=AB12 leaves the code empty and
                    // nothing is stored.
                    if (inviteUri.getQueryParameter("prc") != null)
                    {
                         prCode = inviteUri.getQueryParameter("prc");
                    } else if (inviteUri.getQueryParameter("p") != null) {
                         prCode = inviteUri.getQueryParameter("p");
                         if(prCode.length() != 7)
                              prCode = "";
                    }
                    final String code = prCode;

                    if (code != null && !code.isEmpty() && refcode != null && !refcode.isEmpty()) {
                         StatsHandler.statsCount("invite", 1, "whatsapp", "android", prCode, "", "");

                         // Both the referral and room codes persist in the game's key-value store,
                         // while only the room code is passed to native code.
                         Cocos2dxHelper.setStringForKey("mf:t:referral_code", refcode);
                         Cocos2dxHelper.setStringForKey("mf:t:private_room_code", code);
                         _cbStaticInstance.runOnGLThread(new Runnable() {
                              @Override
                              public void run() {
                                   _cbStaticInstance.nativeOnPrivateInvite(code);
                              }
                         });
                    }


               }
          } catch (Exception ex) {
          }
     }

     public static void logFirebaseEvent(String eventName,String pid) {
          // Events logged before onCreate has created the analytics instance are dropped.
          if (mFirebaseAnalytics != null) {
               Bundle bundle = new Bundle();
               bundle.putString("pid", pid);
               mFirebaseAnalytics.logEvent(eventName, bundle);

          }
     }



    private native void nativeInitControllers();
    private native void nativeOnPrivateInvite(String code);

}
