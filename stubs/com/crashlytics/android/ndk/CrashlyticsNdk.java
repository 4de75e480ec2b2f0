// Stand-in for Crashlytics' NDK kit (not served): native crashes come from the native game, which is not rebuilt
// here, so starting it only says so in the log.
package com.crashlytics.android.ndk;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
    @Override
    protected void onStart(Context context) {
        Log.i("CrashlyticsNdk", "Started: no native library to watch in this build");
    }
}
