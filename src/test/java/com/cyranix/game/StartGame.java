/*
 * Before it builds anything, it resolves the launch intent against the app's manifest and stops
 * with a message if no activity, or a different one, would open it. Otherwise it starts the game,
 * waits for queued GL work, and prints what the launch left behind. It prints the foreground flags
 * both before and after pause.
 */
package com.cyranix.game;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.prilefen.board_game.engine.NotificationController;
import com.prilefen.board_game.engine.gold;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command, not a test: it asserts nothing, and surefire runs it only when named
 * with -Dtest=StartGame. It launches the activity that Android picks for the launcher, or for the
 * link given with -Dlink=..., takes it through resume and pause, and prints what the game did.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Empty unless -Dlink is given; empty selects the launcher intent, limited to this
        // package.
        String link = System.getProperty("link", "");
        Intent launch = link.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ResolveInfo target = app.getPackageManager().resolveActivity(launch, 0);
        // Any activity other than Cyranix would be the wrong class to build below, so the run ends
        // here.
        if (target == null || !target.activityInfo.name.equals(Cyranix.class.getName())) {
            System.out.println("No activity of the game opens " + launch);
            return;
        }
        System.out.println("Launching " + target.activityInfo.name + " with " + launch);

        ActivityController<Cyranix> game = Robolectric.buildActivity(Cyranix.class, launch).setup();
        // Waits for work the launch queued on the GL thread, so the printed calls include it.
        NativeGame.drainGLThread();
        int orientation = game.get().getRequestedOrientation();
        System.out.println("orientation: "
                + (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ? "sensor landscape" : orientation));
        System.out.println("notification controller: " + NotificationController.getInstance().getClass().getSimpleName());
        SharedPreferences prefs = game.get().getSharedPreferences("Cocos2dxPrefsFile", 0);
        System.out.println("Cocos2dxPrefsFile: " + prefs.getAll());
        System.out.println("handed to the game: " + NativeGame.calls);
        System.out.println("resumed: is_app_on_foreground=" + gold.is_app_on_foreground
                + ", is_app_on_background=" + gold.is_app_on_background);
        game.pause();
        System.out.println("paused: is_app_on_foreground=" + gold.is_app_on_foreground
                + ", is_app_on_background=" + gold.is_app_on_background);
    }
}
