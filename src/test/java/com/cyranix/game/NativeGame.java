package com.cyranix.game;

import static org.junit.Assert.assertTrue;

import com.prilefen.board_game.engine.AdsInterface;
import com.prilefen.board_game.engine.InviteManager;
import com.prilefen.board_game.engine.StatsHandler;
import com.prilefen.board_game.engine.gold;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The tests' view of the native game: shadows of the JNI methods (named in robolectric.properties)
 * record each call that reaches the game, with the thread it ran on.
 */
public class NativeGame {
    /**
     * Synchronized because both the GL thread and the test thread add to or read it; tests clear
     * it themselves between runs.
     */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static void record(Object... values) {
        // Each entry is the thread name, a colon, then every value after one space. For example,
        // record("a", 1, "") on GLThread gives "GLThread: a 1 ", whose trailing space comes from
        // the empty string.
        StringBuilder call = new StringBuilder(Thread.currentThread().getName()).append(':');
        for (Object value : values) {
            call.append(' ').append(value);
        }
        calls.add(call.toString());
    }

    /** Waits until the GL thread has run every event queued before this call. */
    public static void drainGLThread() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        // The countdown is queued behind every earlier GL event, and the queue runs in order, so
        // once it has run those events have run too. It needs a launched game, because
        // _staticInstance must be set.
        gold._staticInstance.runOnGLThread(latch::countDown);
        // Fails the test instead of hanging if the GL thread does not reach the task within ten
        // seconds.
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    @Implements(gold.class)
    public static class ShadowGold extends ShadowActivity {
        @Implementation
        protected static void nativeSyncDeviceToken(String token) {
            record("nativeSyncDeviceToken", token);
        }
    }

    @Implements(Cyranix.class)
    public static class ShadowCyranix extends ShadowGold {
        @Implementation
        protected void nativeOnPrivateInvite(String code) {
            record("nativeOnPrivateInvite", code);
        }
    }

    @Implements(StatsHandler.class)
    public static class ShadowStatsHandler {
        @Implementation
        protected static void nativeStatsCount(String counter, int value, String kingdom, String phylum,
                String className, String family, String genus) {
            record("nativeStatsCount", counter, value, kingdom, phylum, className, family, genus);
        }
    }

    @Implements(InviteManager.class)
    public static class ShadowInviteManager {
        @Implementation
        protected void nativeShowInvite(String roomCode, String sessionId, String params) {
            record("nativeShowInvite", roomCode, sessionId, params);
        }
    }

    @Implements(AdsInterface.class)
    public static class ShadowAdsInterface {
        @Implementation
        protected void nativeChangeVisibilityOfFreeChipsButton(boolean visibility) {
            record("nativeChangeVisibilityOfFreeChipsButton", visibility);
        }
    }
}
