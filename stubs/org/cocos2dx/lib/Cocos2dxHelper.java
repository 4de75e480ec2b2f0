// Stand-in for the cocos2d-x engine's Cocos2dxHelper: the game's string settings go to the SharedPreferences
// file Cocos2dxPrefsFile, which the project's own code reads.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;

public class Cocos2dxHelper {
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static void setStringForKey(String key, String value) {
        sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
