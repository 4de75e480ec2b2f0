/*
 * Robolectric tests of how the game activity starts. Each test launches Cyranix through its
 * lifecycle, then checks the orientation, the notification controller and the foreground flags it
 * leaves behind, how view links with referral and room codes are saved and handed to the native
 * game, the push token fetch, and when analytics and attribution calls take effect. NativeGame's
 * shadows record the native calls, and drainGLThread waits for queued GL work before those calls
 * are checked.
 */
package com.cyranix.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;

import com.appsflyer.AppsFlyerProperties;
import com.google.firebase.iid.FirebaseInstanceId;
import com.prilefen.board_game.engine.DebuggingInterface;
import com.prilefen.board_game.engine.NotificationController;
import com.prilefen.board_game.engine.gold;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    @Before
    public void setUp() {
        // NativeGame.calls is static and shared by every test class, so it is cleared here to keep
        // calls from earlier launches out of these assertions.
        NativeGame.calls.clear();
    }

    static Cyranix launch(Intent intent) {
        // setup() runs create, start and resume, so the activity returned is already in the
        // foreground.
        return Robolectric.buildActivity(Cyranix.class, intent).setup().get();
    }

    @Test
    public void startResumeAndPause() {
        ActivityController<Cyranix> controller = Robolectric.buildActivity(Cyranix.class).setup();
        Cyranix game = controller.get();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
        // The activity has to store its own controller before gold.onCreate calls getInstance,
        // because getInstance only builds the plain controller while the field is still null.
        assertTrue(NotificationController.getInstance() instanceof CBNotificationController);
        assertSame(game, Cyranix._cbStaticInstance);
        assertSame(game, gold._staticInstance);
        assertTrue(gold.is_app_on_foreground);
        assertFalse(gold.is_app_on_background);
        // The test expects a logs-onResume entry under the mediation tag after resume, and a
        // logs-onPause entry after pause.
        assertTrue(ShadowLog.getLogsForTag("mediation").stream().anyMatch(log -> log.msg.equals("logs-onResume")));

        controller.pause();
        assertFalse(gold.is_app_on_foreground);
        assertTrue(gold.is_app_on_background);
        assertTrue(ShadowLog.getLogsForTag("mediation").stream().anyMatch(log -> log.msg.equals("logs-onPause")));
    }

    @Test
    public void inviteLinkSavesCodesAndHandsRoomToGame() throws Exception {
        Cyranix game = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("http://download.example/game?r=ref1&p=123456")));
        NativeGame.drainGLThread();
        SharedPreferences prefs = game.getSharedPreferences("Cocos2dxPrefsFile", 0);
        // The first link has a six-digit p and no prc; the test expects it to save nothing and
        // reach no native method, while the seven-digit link below saves both codes.
        assertTrue(prefs.getAll().isEmpty());
        assertTrue(NativeGame.calls.isEmpty());

        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("http://download.example/game?r=ref2&p=1234567")));
        NativeGame.drainGLThread();
        assertEquals("ref2", prefs.getString("mf:t:referral_code", null));
        assertEquals("1234567", prefs.getString("mf:t:private_room_code", null));

        NativeGame.calls.clear();
        ActivityController<Cyranix> controller = Robolectric.buildActivity(Cyranix.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://download.example/game?r=ref3&p=1234567&prc=ROOM9"))).setup();
        NativeGame.drainGLThread();
        assertEquals("ref3", prefs.getString("mf:t:referral_code", null));
        assertEquals("ROOM9", prefs.getString("mf:t:private_room_code", null));
        // When prc is present, its value rather than p becomes the private room code. The invite
        // is counted and then handed on, both on the GL thread. The count's family and genus are
        // empty strings, so the recorded line ends in two spaces.
        assertEquals(java.util.Arrays.asList("GLThread: nativeStatsCount invite 1 whatsapp android ROOM9  ",
                "GLThread: nativeOnPrivateInvite ROOM9"), NativeGame.calls);

        // Back from the background, the invite is not counted or handed on again.
        NativeGame.calls.clear();
        controller.pause().resume();
        NativeGame.drainGLThread();
        assertTrue(NativeGame.calls.isEmpty());
    }

    @Test
    public void pushTokenIsFetchedInBackgroundThenHandedToGame() throws Exception {
        Cyranix game = launch(new Intent());
        NotificationController controller = NotificationController.getInstance();

        assertEquals("", controller.getRegistrationId(game));
        String token = "";
        // The token arrives off the main thread, so the loop polls up to 200 times, 10 ms apart
        // (about two seconds). It idles the main looper each time so that posted results are
        // delivered.
        for (int i = 0; i < 200 && token.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            token = controller.getRegistrationId(game);
        }
        assertEquals(FirebaseInstanceId.getInstance().getToken(), token);
        NativeGame.drainGLThread();
        // Once the token is known, it must also reach the native game on the GL thread.
        assertTrue(NativeGame.calls.contains("GLThread: nativeSyncDeviceToken " + token));
    }

    @Test
    public void analyticsEventsStartWithTheGame() {
        // With the static analytics handle cleared, logging works as if no game had started, and
        // the early event must write nothing under the FA tag.
        ReflectionHelpers.setStaticField(Cyranix.class, "mFirebaseAnalytics", null);
        Cyranix.logFirebaseEvent("early", "7");
        assertTrue(ShadowLog.getLogsForTag("FA").isEmpty());

        launch(new Intent());
        Cyranix.logFirebaseEvent("game_start", "42");
        assertEquals("Logging event: game_start, pid=42", ShadowLog.getLogsForTag("FA").get(0).msg);
    }

    @Test
    public void attributionUserIdNeedsTheGame() {
        // With no running game, setUserData must leave the attribution user id unset.
        gold._staticInstance = null;
        DebuggingInterface.setUserData("before", "fb", "1");
        assertNotEquals("before", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));

        launch(new Intent());
        DebuggingInterface.setUserData("pid9", "fb", "1");
        assertEquals("pid9", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
    }
}
