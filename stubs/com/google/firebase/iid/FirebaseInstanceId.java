// Stand-in for Firebase's FirebaseInstanceId (push tokens need Google's servers): a token made once for this
// install and kept in the app's own preferences.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId sInstance;

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    public synchronized String getToken() {
        // The real library learns the application from its start-up provider; ask the framework instead.
        Context application = ActivityThread.currentApplication();
        if (application == null) {
            throw new IllegalStateException("No application in this process");
        }
        SharedPreferences prefs = application.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }
}
